/*
 * Holds one passenger transport detail row: traveler, ID number, travel date, departure and
 * arrival places, seat level and transport type, all strings with plain accessors. Per the class
 * comment, the field names double as template configuration names.
 */
package kd.imc.rim.file.service.einvoicepdf.dto;

/**
 * 旅客运输明细，字段名即模版中的配置名
 */
public class PassengerTransportItem {

    /**
     * 出行人
     */
    private String traveler;

    /**
     * 有效身份证件号
     */
    private String idNumber;

    /**
     * 出行日期
     */
    private String travelDate;

    /**
     * 出发地
     */
    private String departurePlace;

    /**
     * 到达地
     */
    private String arrivalPlace;

    /**
     * 等级
     */
    private String seatLevel;

    /**
     * 交通工具类型
     */
    private String transportType;

    public String getTraveler() {
        return traveler;
    }

    public void setTraveler(String traveler) {
        this.traveler = traveler;
    }

    /**
     * Returned exactly as stored; no format validation is applied here.
     */
    public String getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    /**
     * The travel date is text, not a Date, so its format is whatever the caller supplied.
     */
    public String getTravelDate() {
        return travelDate;
    }

    public void setTravelDate(String travelDate) {
        this.travelDate = travelDate;
    }

    public String getDeparturePlace() {
        return departurePlace;
    }

    public void setDeparturePlace(String departurePlace) {
        this.departurePlace = departurePlace;
    }

    public String getArrivalPlace() {
        return arrivalPlace;
    }

    public void setArrivalPlace(String arrivalPlace) {
        this.arrivalPlace = arrivalPlace;
    }

    public String getSeatLevel() {
        return seatLevel;
    }

    public void setSeatLevel(String seatLevel) {
        this.seatLevel = seatLevel;
    }

    public String getTransportType() {
        return transportType;
    }

    public void setTransportType(String transportType) {
        this.transportType = transportType;
    }

}
