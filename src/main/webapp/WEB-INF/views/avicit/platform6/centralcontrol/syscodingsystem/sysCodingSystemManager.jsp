<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html><head><%@ include file="/WEB-INF/views/include/head.jsp" %><title>编码体系管理</title></head>
<body>
<h3>编码体系管理</h3>
<form onsubmit="loadTree();return false;">
    应用ID <input id="appId" value="${empty param.appId ? '1' : param.appId}"> <label><input type="checkbox" id="validOnly"> 只显示有效</label>
    <button>刷新体系树</button>
</form>
<div id="tree"></div>
<form onsubmit="cc.get('platform/cc/sysCodingSystem/' + (validOnly.checked ? 'getCodingSystemTreeValidData' : 'getCodingSystemTreeData'), {id: this.id.value, appId: appId.value}, function (r) { cc.table('children', r.data); });return false;">
    下级节点：父节点ID <input name="id" value="-1"> <button>查询</button>
</form>
<table id="children"></table>
<h4>编码体系</h4>
<form onsubmit="send('addCodingSystem', Object.assign(cc.form(this), {appId: appId.value}));return false;">
    父节点ID <input name="parentId" value="-1"> 名称 <input name="systemName"> 说明 <input name="systemRemark"> <button>新增</button>
</form>
<form onsubmit="send('updateCodingSystem', cc.form(this));return false;">
    ID <input name="id"> 名称 <input name="systemName"> 说明 <input name="systemRemark"> <button>修改</button>
</form>
<form onsubmit="var f = cc.form(this); cc.get('platform/cc/sysCodingSystem/isHasChildren', f, function (r) { if (!r.isHasChildren || confirm('有子节点，仍删除？')) send('deleteCodingSystem', f); });return false;">
    ID <input name="id"> <button>删除</button>
</form>
<h4>编码方案</h4>
<form onsubmit="send('addCriterion', {dataVo: JSON.stringify(cc.form(this)), appId: appId.value});return false;">
    体系ID <input name="systemId"> 编码 <input name="criterionCode"> 名称 <input name="criterionName">
    状态 <select name="criterionStatus" class="status"></select> 发布日期 <input name="publishDate" type="date">
    实施日期 <input name="implementDate" type="date"> 说明 <input name="criterionRemark"> <button>新增</button>
</form>
<form onsubmit="send('updateCriterion', {dataVo: JSON.stringify(cc.form(this))});return false;">
    ID <input name="id"> 编码 <input name="criterionCode"> 名称 <input name="criterionName">
    状态 <select name="criterionStatus" class="status"></select> 发布日期 <input name="publishDate" type="date">
    实施日期 <input name="implementDate" type="date"> 说明 <input name="criterionRemark"> <button>修改</button>
</form>
<form onsubmit="send('deleteCriterion', cc.form(this));return false;">ID <input name="id"> <button>删除</button></form>
<form onsubmit="cc.get('platform/cc/sysCodingSystem/getLookUpJsonData', cc.form(this), function (r) { cc.show(JSON.stringify(r)); });return false;">
    通用代码 <input name="lookUpCode" value="PLATFORM_VALID_FLAG"> <button>查看</button>
</form>
<pre id="result"></pre>
<script>
function send(action, params) { cc.post('platform/cc/sysCodingSystem/' + action, params, function (t) { cc.show(t); loadTree(); }); }
function show(id, type) {
    cc.get('platform/cc/sysCodingSystem/' + (type === 'criterion' ? 'getCriterionData' : 'getCodingSystem'), {id: id}, function (r) { cc.show(JSON.stringify(r, null, 1)); });
}
function render(nodes) {
    return '<ul>' + (nodes || []).map(function (n) {
        return '<li><a href="#" onclick="show(\'' + n.id + '\', \'' + n.attributes.nodeType + '\');return false;">' + n.text + '</a> (' + n.attributes.nodeType + ' ' + n.id + ')' + render(n.children) + '</li>';
    }).join('') + '</ul>';
}
function loadTree() {
    cc.get('platform/cc/sysCodingSystem/' + (validOnly.checked ? 'getCodingSystemTreeAllValidData' : 'getCodingSystemTreeAllData'), {appId: appId.value},
        function (r) { document.getElementById('tree').innerHTML = render(r.data); });
}
cc.get('platform/cc/sysCodingSystem/getCriterionStatus', null, function (list) {
    document.querySelectorAll('.status').forEach(function (s) { s.innerHTML = list.map(function (o) { return '<option value="' + o.code + '">' + o.name + '</option>'; }).join(''); });
});
loadTree();
</script>
</body></html>
