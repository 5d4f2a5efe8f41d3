<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html><head><%@ include file="/WEB-INF/views/include/head.jsp" %><title>新增公共段码值</title></head>
<body>
<h3>新增码值：${fn:escapeXml(segment.segmentName)}（长度 ${segment.segmentLength}）</h3>
<form onsubmit="cc.post('platform/cc/sysCodingComSegment/addSegmentValue', {dataValue: JSON.stringify(cc.form(this))});return false;">
    <input type="hidden" name="segmentId" value="${segment.id}">
    码名称 <input name="segmentName"> 码值 <input name="segmentValue"> <button>保存</button>
</form>
<p><a href="platform/cc/sysCodingComSegment/toUpdateComSegmentJsp?id=${segment.id}">返回</a></p>
<pre id="result"></pre>
</body></html>
