<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html><head><%@ include file="/WEB-INF/views/include/head.jsp" %><title>组织管理</title></head>
<body>
<h3>组织管理</h3>
<form onsubmit="cc.get(url + 'searchOrg', {search_text: this.text.value}, function (r) { show(r.data); });return false;">
    组织名称 <input name="text"> <button>查询</button> <a href="#" onclick="root();return false;">全部</a>
</form>
<div id="tree"></div>
<p>当前节点：<b id="cur">（点击树节点）</b></p>
<table id="children"></table>
<h4>新增 / 修改组织</h4>
<form onsubmit="cc.post(url + 'saveSysOrg', cc.form(this), function (t) { cc.show(t); root(); });return false;">
    ID <input name="ID" placeholder="新增时留空"> <a href="#" onclick="edit(this.form.ID.value);return false;">读取</a>
    代码 <input name="ORG_CODE"> 名称 <input name="ORG_NAME"> 所属组织ID <input name="PARENT_ORG_ID" class="curOrg">
    状态 <input name="VALID_FLAG" value="1" size="2"> 多组织 <input name="IS_MUL_ORG" value="N" size="2"> 排序 <input name="ORDER_BY" size="3"><br>
    电话 <input name="TEL"> 邮编 <input name="POST"> 传真 <input name="FAX"> 邮箱 <input name="EMAIL">
    地点 <input name="ORG_PLACE"> 描述 <input name="ORG_DESC"> 负责部门ID <input name="RESPONSIBLE_DEPT_ID"> <button>保存</button>
</form>
<h4>组织名称（多语言）</h4>
<form onsubmit="tl(this.id.value);return false;">组织ID <input name="id" class="curOrg"> <button>查看</button></form>
<table id="tls"></table>
<form onsubmit="cc.post(url + 'deleteSysOrgTl', cc.form(this));return false;">删除名称ID（@分隔） <input name="ids"> <button>删除</button></form>
<h4>状态 / 删除</h4>
<form onsubmit="cc.post(url + this.op.value, cc.form(this), function (t) { cc.show(t); root(); });return false;">
    ID <input name="id" class="curId"> 类型 <input name="type" class="curType" size="4">
    <select name="op"><option value="setValidFlag">切换停用/启用</option><option value="doSaveValidFlag">切换状态（含下级）</option>
        <option value="setUserValidByDept">下属用户随其状态</option></select> <button>执行</button>
</form>
<form onsubmit="cc.post(url + 'delete', cc.form(this), function (t) { cc.show(t); root(); });return false;">
    删除ID（@分隔） <input name="ids" class="curId"> 类型（org/dept，@分隔） <input name="types" class="curType"> <button>删除</button>
</form>
<h4>选择用节点</h4>
<button onclick="cc.get(url + 'getOrgNodes', null, function (r) { cc.show(JSON.stringify(r)); })">组织节点</button>
<button onclick="cc.get(url + 'getSysOrgNodesAndDepts', null, function (r) { cc.show(JSON.stringify(r)); })">组织及部门节点</button>
<button onclick="cc.get(url + 'getDeptInOrgNodes', null, function (r) { cc.show(JSON.stringify(r)); })">组织中的部门节点</button>
<pre id="result"></pre>
<script>
var url = 'platform/cc/sysorg/';
function list(nodes) {
    var ul = document.createElement('ul');
    (nodes || []).forEach(function (n) {
        var li = document.createElement('li'), a = document.createElement('a');
        a.href = '#'; a.innerHTML = n.text;
        a.onclick = function () {
            pick(n);
            if (!li.loaded && n.state === 'closed') {
                li.loaded = true;
                cc.get(url + 'getChildOrgDeptByIdAndOrgId', {id: n.id}, function (r) { li.appendChild(list(r.data)); });
            }
            return false;
        };
        li.appendChild(a);
        if (n.children && n.children.length) { li.loaded = true; li.appendChild(list(n.children)); }
        ul.appendChild(li);
    });
    return ul;
}
function show(nodes) { var t = document.getElementById('tree'); t.innerHTML = ''; t.appendChild(list(nodes)); }
function root() { cc.get(url + 'getChildOrgDeptByIdAndOrgId', null, function (r) { show(r.data); }); }
function set(cls, v) { document.querySelectorAll('.' + cls).forEach(function (i) { i.value = v; }); }
function pick(n) {
    var type = n.attributes.type;
    document.getElementById('cur').textContent = n.id + '（' + type + '）';
    set('curId', n.id); set('curType', type);
    if (type === 'org') { set('curOrg', n.id); }
    cc.get(url + 'getSysOrgDeptList', {parentId: n.id}, function (r) { cc.table('children', r.rows); });
}
function edit(id) {
    cc.get(url + 'getSysOrgById', {id: id}, function (r) {
        var f = document.forms[1];
        Object.keys(r.sysOrg || {}).forEach(function (k) { if (f[k]) f[k].value = r.sysOrg[k] == null ? '' : r.sysOrg[k]; });
    });
}
function tl(id) { cc.get(url + 'getListBySysOrgId', {id: id}, function (r) { cc.table('tls', r.rows); }); }
root();
</script>
</body></html>
