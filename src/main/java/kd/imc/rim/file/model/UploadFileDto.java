/*
 * Holds one uploaded file's identifier, type and SHA-256 content hash as strings. The constructor
 * fills all three and the setters can change them later. UploadResultDto uses this type for the
 * entries of its snapshot list.
 */
package kd.imc.rim.file.model;

/**
 * 上传文件附件实体
 */
public class UploadFileDto {
	// 文件唯一标识
	private String fd;
	// 文件类型
	private String fdType;
	// 文件内容sha256
	private String fileHash256;

	public UploadFileDto(String fd, String fdType, String fileHash256) {
		this.fd = fd;
		this.fdType = fdType;
		this.fileHash256 = fileHash256;
	}

	public String getFd() {
		return fd;
	}

	public void setFd(String fd) {
		this.fd = fd;
	}

	public String getFdType() {
		return fdType;
	}

	public void setFdType(String fdType) {
		this.fdType = fdType;
	}

	public String getFileHash256() {
		return fileHash256;
	}

	public void setFileHash256(String fileHash256) {
		this.fileHash256 = fileHash256;
	}
}
