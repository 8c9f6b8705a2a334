package com.wellalor.yst.model;

/**
 * 通用结构: one general code a company applied for, as the company's general-code list shows it.
 */
public class GeneralStructure {
	private String generalId;// 通用结构ID
	private String applyName;// 通用结构名称
	private String createTime;// 申请日期
	private String ecode;// 编码前缀
	private String codeNumber;// 申请数量
	private String auditType;// 审核状态
	private String progress;// 1 待下载, 2 已下载, 3 已回传
	private String fileId;// 编码文件ID
	private String attributeKeys;// 回传属性名称，逗号分隔

	public String getGeneralId() {
		return generalId;
	}

	public void setGeneralId(String generalId) {
		this.generalId = generalId;
	}

	public String getApplyName() {
		return applyName;
	}

	public void setApplyName(String applyName) {
		this.applyName = applyName;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getEcode() {
		return ecode;
	}

	public void setEcode(String ecode) {
		this.ecode = ecode;
	}

	public String getCodeNumber() {
		return codeNumber;
	}

	public void setCodeNumber(String codeNumber) {
		this.codeNumber = codeNumber;
	}

	public String getAuditType() {
		return auditType;
	}

	public void setAuditType(String auditType) {
		this.auditType = auditType;
	}

	public String getProgress() {
		return progress;
	}

	public void setProgress(String progress) {
		this.progress = progress;
	}

	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public String getAttributeKeys() {
		return attributeKeys;
	}

	public void setAttributeKeys(String attributeKeys) {
		this.attributeKeys = attributeKeys;
	}
}
