<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html><head><%@ include file="/WEB-INF/views/include/head.jsp" %><title>编码规则管理</title></head>
<body>
<h3>编码规则管理</h3>
<form id="search" onsubmit="load();return false;">
    应用ID <input name="appId" value="${empty param.appId ? '1' : param.appId}"> 名称 <input name="searchCodingName"> 编码 <input name="searchCodingCode">
    状态 <select name="searchStatus" id="status"><option value="">全部</option></select>
    第 <input name="page" value="1" size="2"> 页，每页 <input name="rows" value="10" size="2"> <button>查询</button>
    <a href="platform/cc/sysCodingRule/toUpdateRuleJsp">新增规则</a>
</form>
<div id="total"></div>
<table id="rules"></table>
<form onsubmit="return act(this, event.submitter.value);">
    规则ID（逗号分隔） <input name="ids">
    <button value="publishRule">发布</button> <button value="cancelRule">取消发布</button> <button value="deleteRule">删除</button>
</form>
<h4>公共段</h4>
<table id="comSegments"></table>
<form onsubmit="cc.post('platform/cc/sysCodingComSegment/addComSegment', {appId: search.appId.value, comSegment: JSON.stringify(cc.form(this))}, function (t) { cc.show(t); loadCom(); });return false;">
    名称 <input name="segmentName"> 长度 <input name="segmentLength" size="2"> 说明 <input name="segmentRemark"> <button>新增公共段</button>
</form>
<form onsubmit="cc.post('platform/cc/sysCodingComSegment/deleteComSegment', cc.form(this), function (t) { cc.show(t); loadCom(); });return false;">
    公共段ID（逗号分隔） <input name="ids"> <button>删除公共段</button>
</form>
<p>类型：<span id="types"></span>；流水日期格式：<span id="formats"></span></p>
<pre id="result"></pre>
<script>
var R = 'platform/cc/sysCodingRule/';
function act(f, action) { cc.post(R + action, cc.form(f), function (t) { cc.show(t); load(); }); return false; }
function load() {
    cc.get(R + 'getRuleListData', cc.form(search), function (r) {
        document.getElementById('total').textContent = '共 ' + r.total + ' 条';
        (r.rows || []).forEach(function (x) {
            x['操作'] = '<a href="' + R + 'toUpdateRuleJsp?id=' + x.id + '">修改</a> <a href="' + R + 'toUpdateRuleJsp?isCopy=true&id=' + x.id
                + '">复制</a> <a href="' + R + 'toUpdateSegmentValuesJsp?id=' + x.id + '">码值</a>';
        });
        cc.table('rules', r.rows);
    });
}
function loadCom() {
    cc.get('platform/cc/sysCodingComSegment/getComSegmentListData', {appId: search.appId.value, page: 1, rows: 100}, function (r) {
        (r.rows || []).forEach(function (x) { x['操作'] = '<a href="platform/cc/sysCodingComSegment/toUpdateComSegmentJsp?id=' + x.id + '">修改 / 码值</a>'; });
        cc.table('comSegments', r.rows);
    });
}
function names(list) { return list.map(function (o) { return o.code + ' ' + o.name; }).join('，'); }
cc.get(R + 'getSegmentStatus', null, function (list) {
    list.forEach(function (o) { document.getElementById('status').add(new Option(o.name, o.code)); });
});
cc.get(R + 'getSegmentType', null, function (list) { document.getElementById('types').textContent = names(list); });
cc.get(R + 'getCountFormatDate', null, function (list) { document.getElementById('formats').textContent = names(list); });
load();
loadCom();
</script>
</body></html>
