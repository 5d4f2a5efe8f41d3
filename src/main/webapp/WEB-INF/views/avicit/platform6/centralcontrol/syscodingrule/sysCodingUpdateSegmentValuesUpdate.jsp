<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html><head><%@ include file="/WEB-INF/views/include/head.jsp" %><title>修改码值</title></head>
<body>
<h3>修改码值：码段 ${segment.segmentIndex} ${fn:escapeXml(segment.segmentName)}（长度 ${segment.segmentLength}）</h3>
<form onsubmit="cc.post('platform/cc/sysCodingRule/updateSegmentValue', {dataValue: JSON.stringify(cc.form(this))});return false;">
    <input type="hidden" name="id" value="${segmentValues.id}"><input type="hidden" name="baseId" value="${segment.baseId}">
    <input type="hidden" name="segmentIndex" value="${segment.segmentIndex}">
    依赖码值 <input name="dependValues" value="${fn:escapeXml(segmentValues.dependValues)}" readonly>
    码名称 <input name="segmentName" value="${fn:escapeXml(segmentValues.segmentName)}"> 码值 <input name="segmentValue" value="${fn:escapeXml(segmentValues.segmentValue)}">
    <button>保存</button>
</form>
<p><a href="platform/cc/sysCodingRule/toUpdateSegmentValuesJsp?id=${segment.baseId}">返回</a></p>
<pre id="result"></pre>
</body></html>
