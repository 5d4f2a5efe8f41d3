<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html><head><%@ include file="/WEB-INF/views/include/head.jsp" %><title>编码规则</title></head>
<body>
<c:set var="action" value="${param.isCopy == 'true' ? 'copyRule' : empty ruleBase.id ? 'addRule' : 'updateRule'}"/>
<h3>编码规则（${action == 'copyRule' ? '复制' : action == 'addRule' ? '新增' : '修改'}）</h3>
<form id="rule" onsubmit="save();return false;">
    <input type="hidden" name="id" value="${ruleBase.id}">
    应用ID <input name="appId" value="${empty ruleBase.sysApplicationId ? '1' : ruleBase.sysApplicationId}">
    编码 <input name="codingCode" value="${fn:escapeXml(ruleBase.codingCode)}"> 名称 <input name="codingName" value="${fn:escapeXml(ruleBase.codingName)}">
    说明 <input name="codingRemark" value="${fn:escapeXml(ruleBase.codingRemark)}">
    <table id="segments">
        <tr><th>序号</th><th>名称</th><th>类型</th><th>长度</th><th>依赖码段（@@分隔）</th><th>常量</th><th>日期格式</th><th>公共段ID</th></tr>
        <c:forEach items="${segmentList}" var="s">
            <tr><td><input value="${s.segmentIndex}" size="2"></td><td><input value="${fn:escapeXml(s.segmentName)}"></td><td><input value="${s.segmentType}" size="2"></td>
                <td><input value="${s.segmentLength}" size="2"></td><td><input value="${s.segmentRelation}"></td><td><input value="${fn:escapeXml(s.segmentConst)}"></td>
                <td><input value="${s.countFormatDate}"></td><td><input value="${s.comSegmentId}"></td></tr>
        </c:forEach>
        <c:forEach begin="1" end="3">
            <tr><td><input size="2"></td><td><input></td><td><input size="2"></td><td><input size="2"></td><td><input></td><td><input></td><td><input></td><td><input></td></tr>
        </c:forEach>
    </table>
    <button>保存</button> <a href="platform/cc/sysCodingRule/sysCodingRuleinfo">返回</a>
</form>
<pre id="result"></pre>
<script>
var FIELDS = ['segmentIndex', 'segmentName', 'segmentType', 'segmentLength', 'segmentRelation', 'segmentConst', 'countFormatDate', 'comSegmentId'];
function save() {
    var f = cc.form(rule), segments = [];
    Array.prototype.slice.call(document.querySelectorAll('#segments tr')).slice(1).forEach(function (tr) {
        var inputs = tr.querySelectorAll('input'), s = {};
        FIELDS.forEach(function (k, i) { if (inputs[i].value) s[k] = inputs[i].value; });
        if (s.segmentIndex) segments.push(s);
    });
    var base = {id: f.id, codingCode: f.codingCode, codingName: f.codingName, codingRemark: f.codingRemark};
    cc.post('platform/cc/sysCodingRule/${action}', {appId: f.appId, ruleBase: JSON.stringify(base), ruleSegments: JSON.stringify(segments)});
}
</script>
</body></html>
