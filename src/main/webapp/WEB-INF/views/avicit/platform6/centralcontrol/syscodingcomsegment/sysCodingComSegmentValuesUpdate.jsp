<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html><head><%@ include file="/WEB-INF/views/include/head.jsp" %><title>修改公共段码值</title></head>
<body>
<h3>修改码值：${fn:escapeXml(segment.segmentName)}（长度 ${segment.segmentLength}）</h3>
<form onsubmit="cc.post('platform/cc/sysCodingComSegment/updateSegmentValue', {dataValue: JSON.stringify(cc.form(this))});return false;">
    <input type="hidden" name="id" value="${segmentValues.id}"><input type="hidden" name="segmentId" value="${segment.id}">
    码名称 <input name="segmentName" value="${fn:escapeXml(segmentValues.segmentName)}"> 码值 <input name="segmentValue" value="${fn:escapeXml(segmentValues.segmentValue)}">
    <button>保存</button>
</form>
<p><a href="platform/cc/sysCodingComSegment/toUpdateComSegmentJsp?id=${segment.id}">返回</a></p>
<pre id="result"></pre>
</body></html>
