<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html><head><%@ include file="/WEB-INF/views/include/head.jsp" %><title>部门管理</title></head>
<body>
<h3>部门管理</h3>
<form onsubmit="cc.get(url + 'searchDept', {search_text: this.text.value}, function (r) { show(r.data); });return false;">
    部门名称 <input name="text"> <button>查询</button> <a href="#" onclick="root();return false;">全部</a>
</form>
<div id="tree"></div>
<p>当前节点：<b id="cur">（点击树节点）</b> <a id="users" href="platform/cc/sysdept/toUserListView">用户列表</a></p>
<table id="dept"></table>
<h4>新增 / 修改部门</h4>
<form onsubmit="cc.post(url + 'saveDept', cc.form(this), function (t) { cc.show(t); root(); });return false;">
    ID <input name="ID" placeholder="新增时留空"> <a href="#" onclick="edit(this.form.ID.value);return false;">读取</a>
    代码 <input name="DEPT_CODE"> 名称 <input name="DEPT_NAME"> 别名 <input name="DEPT_ALIAS"><br>
    上级部门ID <input name="PARENT_DEPT_ID" placeholder="组织下为 -1"> 上级类型 <input name="PARENT_TYPE" size="4"> 组织ID <input name="ORG_ID">
    类型 <select name="DEPT_TYPE"><c:forEach items="${lookUpdeptType}" var="t"><option value="${t.lookupCode}">${t.lookupName}</option></c:forEach></select>
    状态 <select name="VALID_FLAG"><c:forEach items="${lookUpValidFlag}" var="t"><option value="${t.lookupCode}">${t.lookupName}</option></c:forEach></select>
    排序 <input name="ORDER_BY" size="3"><br>
    电话 <input name="TEL"> 邮编 <input name="POST"> 传真 <input name="FAX"> 邮箱 <input name="EMAIL">
    地点 <input name="DEPT_PLACE"> 描述 <input name="DEPT_DESC"> <button>保存</button>
</form>
<form onsubmit="cc.post(url + 'deleteDept', cc.form(this), function (t) { cc.show(t); root(); });return false;">删除部门ID <input name="id" class="curDept"> <button>删除</button></form>
<form onsubmit="cc.post(url + 'recoverDeptPath', cc.form(this));return false;">修复部门路径：部门ID <input name="deptId" class="curDept" placeholder="空为全部"> <button>修复</button></form>
<pre id="result"></pre>
<script>
var url = 'platform/cc/sysdept/';
function list(nodes) {
    var ul = document.createElement('ul');
    (nodes || []).forEach(function (n) {
        var li = document.createElement('li'), a = document.createElement('a');
        a.href = '#'; a.textContent = n.text;
        a.onclick = function () {
            pick(n);
            if (!li.loaded && n.state === 'closed') {
                li.loaded = true;
                cc.get(url + 'getChildOrgDeptById', {id: n.id}, function (r) { li.appendChild(list(r.data)); });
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
function root() { cc.get(url + 'getChildOrgDeptById', null, function (r) { show(r.data); }); }
function pick(n) {
    var type = n.attributes.type, f = document.forms[1];
    document.getElementById('cur').textContent = n.id + '（' + type + '）';
    document.getElementById('users').href = url + 'toUserListView?id=' + n.id + '&type=' + type;
    document.querySelectorAll('.curDept').forEach(function (i) { i.value = type === 'dept' ? n.id : ''; });
    f.ID.value = '';
    f.PARENT_TYPE.value = type;
    f.PARENT_DEPT_ID.value = type === 'dept' ? n.id : '-1';
    f.ORG_ID.value = type === 'dept' ? n.attributes.ORG_ID : n.id;
    if (type === 'dept') { cc.get(url + 'getDeptById', {id: n.id}, function (r) { cc.table('dept', [r.sysDept]); }); }
}
function edit(id) {
    cc.get(url + 'getDeptById', {id: id}, function (r) {
        var f = document.forms[1];
        Object.keys(r.sysDept || {}).forEach(function (k) { if (f[k]) f[k].value = r.sysDept[k] == null ? '' : r.sysDept[k]; });
    });
}
root();
</script>
</body></html>
