/*
 * Holds one cargo transport detail row: transport type, plate, departure and arrival places and
 * cargo name, all plain strings with accessors and no checks. Per the class comment, its field
 * names double as the configuration names in the template. Unset fields stay null.
 */
package kd.imc.rim.file.service.einvoicepdf.dto;

/**
 * 货物运输明细，字段名即模版中的配置名
 */
public class CargoTransportItem {

    /**
     * 运输工具种类
     */
    private String transportType;

    /**
     * 运输工具牌号
     */
    private String licensePlate;

    /**
     * 起运地
     */
    private String departurePlace;

    /**
     * 到达地
     */
    private String arrivalPlace;

    /**
     * 运输货物名称
     */
    private String cargoName;

    public String getTransportType() {
        return transportType;
    }

    public void setTransportType(String transportType) {
        this.transportType = transportType;
    }

    public String getLicensePlate() {
        return licensePlate;
    }

    public void setLicensePlate(String licensePlate) {
        this.licensePlate = licensePlate;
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

    public String getCargoName() {
        return cargoName;
    }

    public void setCargoName(String cargoName) {
        this.cargoName = cargoName;
    }

}
