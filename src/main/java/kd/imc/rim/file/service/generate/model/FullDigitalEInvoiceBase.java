/*
 * Shared base for the full-digital railway and air ticket models, holding one nullable Boolean
 * input flag with plain accessors.
 */
package kd.imc.rim.file.service.generate.model;

/**
 * 全电火车、航空票据的公共信息
 */
public class FullDigitalEInvoiceBase {

    /**
     * 是否进项数据：为空或true时在票面打印录入标记
     */
    private Boolean isInput;

    public Boolean getIsInput() {
        return isInput;
    }

    public void setIsInput(Boolean isInput) {
        this.isInput = isInput;
    }
}
