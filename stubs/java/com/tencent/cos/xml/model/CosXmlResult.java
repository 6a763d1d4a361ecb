// Stand-in for Tencent Cloud's COS SDK CosXmlResult (not served here): the result of a request,
// with the address the stored object is reached at.
package com.tencent.cos.xml.model;

public class CosXmlResult {
    public int httpCode;
    public String httpMessage;
    public String accessUrl;
    public String eTag;
}
