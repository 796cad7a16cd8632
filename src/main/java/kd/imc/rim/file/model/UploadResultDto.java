/*
 * Carries one upload result: a file identifier, an MD5 digest, a type, and a list of snapshot
 * files, each described by an UploadFileDto. Every field starts null until its setter is called.
 * The list is kept and returned as the same reference that was passed in.
 */
package kd.imc.rim.file.model;

import java.util.List;

/**
 * 上传结果实体
 */
public class UploadResultDto {
	// 文件唯一标识
	private String fd;
	// 文件内容md5
	private String fileMd5;
	// 文件类型
	private String fdType;
	// 文件快照信息
	private List<UploadFileDto> snapshotInfoList;

	public String getFd() {
		return fd;
	}

	public void setFd(String fd) {
		this.fd = fd;
	}

	public String getFileMd5() {
		return fileMd5;
	}

	public void setFileMd5(String fileMd5) {
		this.fileMd5 = fileMd5;
	}

	public String getFdType() {
		return fdType;
	}

	public void setFdType(String fdType) {
		this.fdType = fdType;
	}

	public List<UploadFileDto> getSnapshotInfoList() {
		return snapshotInfoList;
	}

	public void setSnapshotInfoList(List<UploadFileDto> snapshotInfoList) {
		this.snapshotInfoList = snapshotInfoList;
	}
}
