<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html><head><%@ include file="/WEB-INF/views/include/head.jsp" %><title>新增码值</title></head>
<body>
<h3>新增码值：码段 ${segment.segmentIndex} ${fn:escapeXml(segment.segmentName)}（长度 ${segment.segmentLength}）</h3>
<form id="value" onsubmit="save();return false;">
    <c:if test="${not empty segment.segmentRelation}"><c:forEach items="${fn:split(segment.segmentRelation, '@@')}" var="r">
        码段${r}的码值 <select name="segmentValue${r}" data-index="${r}" onchange="loadDepends()"></select>
    </c:forEach></c:if>
    码名称 <input name="segmentName"> 码值 <input name="segmentValue"> <button>保存</button>
</form>
<p><a href="platform/cc/sysCodingRule/toUpdateSegmentValuesJsp?id=${segment.baseId}">返回</a></p>
<pre id="result"></pre>
<script>
var selects = Array.prototype.slice.call(document.querySelectorAll('#value select'));
/* 依赖码段的可选码值：按已选的前序依赖码值取 */
function loadDepends() {
    var chosen = {baseId: '${segment.baseId}'};
    selects.forEach(function (s) {
        var keep = s.value;
        cc.get('platform/cc/sysCodingRule/getSegmentValuesData', Object.assign({segmentIndex: s.dataset.index}, chosen), function (list) {
            s.innerHTML = '<option value=""></option>' + list.map(function (v) { return '<option value="' + v.segmentValue + '">' + v.segmentName + ' ' + v.segmentValue + '</option>'; }).join('');
            s.value = keep;
        });
        chosen['segmentValue' + s.dataset.index] = keep;
    });
}
function save() {
    var f = cc.form(value);
    var bean = {baseId: '${segment.baseId}', segmentIndex: '${segment.segmentIndex}', segmentName: f.segmentName, segmentValue: f.segmentValue,
        dependValues: selects.map(function (s) { return s.value; }).join('@@')};
    cc.post('platform/cc/sysCodingRule/addSegmentValue', {dataValue: JSON.stringify(bean)});
}
loadDepends();
</script>
</body></html>
