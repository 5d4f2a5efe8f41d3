<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html><head><%@ include file="/WEB-INF/views/include/head.jsp" %><title>菜单管理</title></head>
<body>
<h3>菜单管理</h3>
<form onsubmit="app = this.app.value; load();return false;">应用ID <input name="app" value="1"> <button>显示菜单树</button></form>
<form onsubmit="cc.get(base() + '/search', {search_text: this.text.value}, function (r) { tree(r); });return false;">
    查找（名称或代码） <input name="text"> <button>查找</button>
</form>
<ul id="tree"></ul>
<form onsubmit="return false;">菜单ID <input id="mid">
    <button onclick="cc.get(base() + '/sysmenu/' + mid(), null, function (r) { cc.show(JSON.stringify(r)); })">查看</button>
    <button onclick="go('/operation/insert/')">新增下级菜单</button> <button onclick="go('/operation/modify/')">修改菜单</button>
    <button onclick="go('/res/insert/')">新增下级资源</button> <button onclick="go('/res/modify/')">修改资源</button>
    <button onclick="location.href = 'platform/cc/sysmenu/' + app + '/' + lang + '/chooseLanguage/' + mid()">多语言名称</button>
    <button onclick="cc.postBody('platform/cc/sysmenu/operation/sysmenu/delete', JSON.stringify(mid().split(',')), function (t) { cc.show(t); load(); })">删除（可逗号分隔）</button>
</form>
<a href="#" onclick="location.href = base() + '/move';return false;">移动菜单</a>
<a href="#" onclick="cc.get('platform/cc/sysmenu/reload', null, function (r) { cc.show(JSON.stringify(r)); });return false;">重新加载菜单缓存</a>
<pre id="result"></pre>
<script>
var app = '1', lang = '${url}'.split('/')[3];
function base() { return '${url}' + app; }
function mid() { return document.getElementById('mid').value; }
function go(path) { location.href = base() + path + mid(); }
function tree(nodes, el) {
    el = el || document.getElementById('tree');
    el.innerHTML = '';
    (nodes || []).forEach(function (n) {
        var li = document.createElement('li'), ul = document.createElement('ul');
        li.textContent = n.text + ' [' + n.id + ', ' + n.attributes.code + (n.attributes.isMenu == '0' ? ', 资源' : '') + '] ';
        if (n.state === 'closed') {
            var a = document.createElement('a');
            a.href = '#'; a.textContent = '展开';
            a.onclick = function () { cc.get(base() + '/sysmenutree/1', {id: n.id}, function (r) { tree(r, ul); }); a.remove(); return false; };
            li.appendChild(a);
        }
        li.appendChild(ul);
        tree(n.children, ul);
        el.appendChild(li);
    });
}
function load() { cc.get(base() + '/sysmenutree/2', null, function (r) { tree(r); }); }
load();
</script>
</body></html>
