/*
 * Plain data holder for one flight segment of a full-digital air itinerary, read and written only
 * through its getter and setter pairs. Route, carrier, flight, seat class and boarding time are
 * kept as text and the three dates as LocalDateTime. No accessor checks, trims or converts what it
 * stores.
 */
package kd.imc.rim.file.service.generate.model.item;

import java.time.LocalDateTime;

/**
 * 全电航空电子行程单的航段信息
 */
public class FullDigitalEInvoiceAirItem {

    private String placeOfDeparture; //	是	AN	出发地
    private String destination; //	是	AN	目的地
    private String carrier; //	是	AN	承运人
    private String flightNum; //	是	AN	航班号
    private String seatGrade; //	是	AN	座位等级
    /**
     * Holds the flight date, while the boarding time lives separately as text in takePlaneTime, so
     * a caller needing a single instant must combine the two.
     */
    private LocalDateTime carrierDate; //	是	T	乘机日期
    private String takePlaneTime; //	是	AN	乘机时间
    private String fareBasis; //	否	AN	客票级别/客票类别
    /**
     * Optional validity window: either end may stay null, and nothing here requires effectiveDate
     * to precede expirationDate.
     */
    private LocalDateTime effectiveDate; //	否	T	客票生效日期
    private LocalDateTime expirationDate; //	否	T	有效截止日期
    private String freeBaggageAllowance; //	否	AN	免费行李

    /**
     * Accessors store and return references as given; LocalDateTime is immutable, so handing out
     * the stored date exposes no mutable state.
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

    public String getSeatGrade() {
        return seatGrade;
    }

    public void setSeatGrade(String seatGrade) {
        this.seatGrade = seatGrade;
    }

    public LocalDateTime getCarrierDate() {
        return carrierDate;
    }

    public void setCarrierDate(LocalDateTime carrierDate) {
        this.carrierDate = carrierDate;
    }

    public String getTakePlaneTime() {
        return takePlaneTime;
    }

    public void setTakePlaneTime(String takePlaneTime) {
        this.takePlaneTime = takePlaneTime;
    }

    public String getFareBasis() {
        return fareBasis;
    }

    public void setFareBasis(String fareBasis) {
        this.fareBasis = fareBasis;
    }

    public LocalDateTime getEffectiveDate() {
        return effectiveDate;
    }

    public void setEffectiveDate(LocalDateTime effectiveDate) {
        this.effectiveDate = effectiveDate;
    }

    public LocalDateTime getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(LocalDateTime expirationDate) {
        this.expirationDate = expirationDate;
    }

    public String getFreeBaggageAllowance() {
        return freeBaggageAllowance;
    }

    public void setFreeBaggageAllowance(String freeBaggageAllowance) {
        this.freeBaggageAllowance = freeBaggageAllowance;
    }
}
