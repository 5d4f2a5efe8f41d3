<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html><head><%@ include file="/WEB-INF/views/include/head.jsp" %><title>菜单多语言名称</title></head>
<body>
<h3>菜单多语言名称</h3>
<form onsubmit="save();return false;"><table id="langs"></table><button>保存</button></form>
<pre id="result"></pre>
<script>
var rows = [];
cc.get('${url}/getAllLanguage', null, function (r) {
    rows = r;
    document.getElementById('langs').innerHTML = '<tr><th>语言</th><th>名称</th><th>描述</th></tr>' + r.map(function (l, i) {
        return '<tr><td>' + l.languageName + '</td><td><input id="n' + i + '"></td><td><input id="c' + i + '"></td></tr>';
    }).join('');
    r.forEach(function (l, i) { document.getElementById('n' + i).value = l.name; document.getElementById('c' + i).value = l.comments; });
});
function save() {
    var datas = rows.map(function (l, i) {
        return {id: l.id, sysMenuId: l.sysMenuId, languageCode: l.languageCode,
            name: document.getElementById('n' + i).value, comments: document.getElementById('c' + i).value};
    });
    cc.post('${url}/save', {datas: JSON.stringify(datas)});
}
</script>
</body></html>
