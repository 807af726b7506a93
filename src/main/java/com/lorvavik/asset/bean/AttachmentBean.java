/*
 * Attachment id and file name, serialised into the asset attachment JSON array.
 */
package com.lorvavik.asset.bean;

import lombok.Getter;
import lombok.Setter;

/**
 * 附件(attachment)
 */
@Getter
@Setter
public class AttachmentBean {
	private String attachmentId;
	private String fileName;
}
