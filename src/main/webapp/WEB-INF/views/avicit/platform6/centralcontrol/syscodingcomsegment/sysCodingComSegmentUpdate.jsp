<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html><head><%@ include file="/WEB-INF/views/include/head.jsp" %><title>公共段</title></head>
<body>
<h3>公共段：${fn:escapeXml(comSegment.segmentName)}</h3>
<form onsubmit="cc.post('platform/cc/sysCodingComSegment/updateComSegment', {comSegment: JSON.stringify(cc.form(this))});return false;">
    <input type="hidden" name="id" value="${comSegment.id}">
    名称 <input name="segmentName" value="${fn:escapeXml(comSegment.segmentName)}"> 长度 <input name="segmentLength" value="${comSegment.segmentLength}" size="2">
    说明 <input name="segmentRemark" value="${fn:escapeXml(comSegment.segmentRemark)}"> <button>保存</button>
</form>
<h4>码值 <a href="platform/cc/sysCodingComSegment/toAddComSegmentValueJsp?segmentId=${comSegment.id}">新增码值</a></h4>
<table id="values"></table>
<form onsubmit="cc.post('platform/cc/sysCodingComSegment/deleteSegmentValue', cc.form(this), function (t) { cc.show(t); load(); });return false;">
    删除码值ID（逗号分隔） <input name="ids"> <button>删除</button>
</form>
<p><a href="platform/cc/sysCodingRule/sysCodingRuleinfo">返回</a></p>
<pre id="result"></pre>
<script>
function load() {
    cc.get('platform/cc/sysCodingComSegment/getComSegmentValuesListData', {segmentId: '${comSegment.id}'}, function (r) {
        r.rows.forEach(function (v) { v['操作'] = '<a href="platform/cc/sysCodingComSegment/toUpdateComSegmentValueJsp?segmentId=${comSegment.id}&id=' + v.id + '">修改</a>'; });
        cc.table('values', r.rows);
    });
}
load();
</script>
</body></html>
