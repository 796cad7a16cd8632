package kd.imc.rim.file.service.einvoicepdf.dto;

/**
 * 版式文件生成结果（上传后以文件路径返回）
 */
public class EInvoicePdfResultDTO {
}
