/*
 * Mutable holder for one flight segment of an air e-ticket itinerary: route, carrier, flight
 * number, seat class, date and time, fare class, validity window and free baggage allowance. Every
 * value is kept as a String exactly as given, with no parsing or checks, and each field stays null
 * until its setter is called.
 */
package kd.imc.aws.ofd.util.model;

/**
 * 航空运输电子客票行程单航段
 */
public class AirEleTicketItem {

    /**
     * 自
     */
    private String placeOfDeparture;
    /**
     * 至
     */
    private String destination;
    /**
     * 承运人
     */
    private String carrier;
    /**
     * 航班号
     */
    private String flightNum;
    /**
     * 座位等级
     */
    private String seatLevel;
    /**
     * 日期
     */
    private String flightDate;
    /**
     * 时间
     */
    private String flightTime;
    /**
     * 客票级别/客票类别
     */
    private String ticketLevel;
    /**
     * 客票生效日期
     */
    private String effectiveDate;
    /**
     * 有效截止日期
     */
    private String expirationDate;
    /**
     * 免费行李
     */
    private String freeBaggage;

    /**
     * Departure place as last set; null when never set, and an empty string is stored as is.
     */
    public String getPlaceOfDeparture() {
        return placeOfDeparture;
    }

    public void setPlaceOfDeparture(String placeOfDeparture) {
        this.placeOfDeparture = placeOfDeparture;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public String getCarrier() {
        return carrier;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public String getFlightNum() {
        return flightNum;
    }

    public void setFlightNum(String flightNum) {
        this.flightNum = flightNum;
    }

    public String getSeatLevel() {
        return seatLevel;
    }

    public void setSeatLevel(String seatLevel) {
        this.seatLevel = seatLevel;
    }

    /**
     * Flight date and flight time are separate fields, so a caller needing a single moment must
     * combine the two itself.
     */
    public String getFlightDate() {
        return flightDate;
    }

    public void setFlightDate(String flightDate) {
        this.flightDate = flightDate;
    }

    public String getFlightTime() {
        return flightTime;
    }

    public void setFlightTime(String flightTime) {
        this.flightTime = flightTime;
    }

    public String getTicketLevel() {
        return ticketLevel;
    }

    public void setTicketLevel(String ticketLevel) {
        this.ticketLevel = ticketLevel;
    }

    /**
     * Effective and expiration dates are plain Strings; nothing here compares them or checks that
     * one precedes the other.
     */
    public String getEffectiveDate() {
        return effectiveDate;
    }

    public void setEffectiveDate(String effectiveDate) {
        this.effectiveDate = effectiveDate;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(String expirationDate) {
        this.expirationDate = expirationDate;
    }

    /**
     * Free baggage allowance is raw text; no unit or number format is enforced.
     */
    public String getFreeBaggage() {
        return freeBaggage;
    }

    public void setFreeBaggage(String freeBaggage) {
        this.freeBaggage = freeBaggage;
    }
}
