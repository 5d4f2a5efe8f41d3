<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html><head><%@ include file="/WEB-INF/views/include/head.jsp" %><title>设置码值</title></head>
<body>
<h3>设置码值：${fn:escapeXml(ruleBase.codingName)}（${fn:escapeXml(ruleBase.codingCode)}，状态 ${ruleBase.codingStatus}）</h3>
<table>
    <tr><th>序号</th><th>名称</th><th>类型</th><th>长度</th><th>依赖码段</th><th>操作</th></tr>
    <c:forEach items="${segmentList}" var="s">
        <tr><td>${s.segmentIndex}</td><td>${fn:escapeXml(s.segmentName)}</td><td>${s.segmentType}</td><td>${s.segmentLength}</td><td>${s.segmentRelation}</td>
            <td><a href="#" onclick="pick(${s.segmentIndex});return false;">码值</a>
                <a href="platform/cc/sysCodingRule/toAddSegmentValueJsp?baseId=${ruleBase.id}&segmentIndex=${s.segmentIndex}">新增码值</a>
                <a href="platform/cc/sysCodingExcel/exportSegmentValueData?baseId=${ruleBase.id}&segmentIndex=${s.segmentIndex}">导出</a>
                <a href="platform/cc/sysCodingExcel/downloadTemplate?baseId=${ruleBase.id}&segmentIndex=${s.segmentIndex}">导入模板</a></td></tr>
    </c:forEach>
</table>
<form id="searchForm" hidden onsubmit="pick(segmentIndex.value, this.searchNameOrValue.value);return false;">
    码段 <input id="segmentIndex" size="2" readonly> 码名称或码值 <input name="searchNameOrValue"> <button>查询</button>
</form>
<table id="values"></table>
<form onsubmit="cc.post('platform/cc/sysCodingRule/deleteSegmentValue', {ids: this.ids.value, baseId: '${ruleBase.id}'}, function (t) { cc.show(t); pick(segmentIndex.value); });return false;">
    删除码值ID（逗号分隔） <input name="ids"> <button>删除</button>
</form>
<form id="importForm" hidden onsubmit="upload(this);return false;">
    导入码值 <input type="file" name="importSegmentValueFile" accept=".xls,.xlsx">
    <select name="importType"><option value="1">增量导入</option><option value="2">依赖码值须已存在</option></select> <button>导入到所选码段</button>
</form>
<table id="errors"></table>
<p><a href="platform/cc/sysCodingRule/sysCodingRuleinfo">返回</a></p>
<pre id="result"></pre>
<script>
function pick(index, search) {
    segmentIndex.value = index;
    searchForm.hidden = importForm.hidden = false;
    cc.get('platform/cc/sysCodingRule/getSegmentValuesTableData', {baseId: '${ruleBase.id}', segmentIndex: index, searchNameOrValue: search || ''}, function (r) {
        var rows = (r.rows || []).map(function (v) {
            var row = {id: v.id};
            r.columnFieldList.forEach(function (f, i) { row[r.columnTitleList[i]] = v[f]; });
            row['操作'] = '<a href="platform/cc/sysCodingRule/toUpdateSegmentValueJsp?id=' + v.id + '&baseId=${ruleBase.id}&segmentIndex=' + index + '">修改</a>';
            return row;
        });
        cc.table('values', rows);
    });
}
function upload(f) {
    var data = new FormData(f);
    data.append('baseId', '${ruleBase.id}');
    data.append('segmentIndex', segmentIndex.value);
    fetch('platform/cc/sysCodingExcel/importSegmentValues', {method: 'POST', credentials: 'same-origin', body: data}).then(function (r) { return r.json(); }).then(function (r) {
        cc.show(JSON.stringify(r));
        if (r.errorType === 'isDataError') {
            cc.get('platform/cc/sysCodingExcel/getImportErrorInfoData', null, function (e) {
                cc.table('errors', e.rows.map(function (v) {
                    var row = {};
                    e.columnFieldList.forEach(function (k, i) { row[e.columnTitleList[i]] = v[k]; });
                    row['错误'] = v.errorInfo;
                    return row;
                }));
            });
        } else {
            pick(segmentIndex.value);
        }
    });
}
</script>
</body></html>
