<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html><head><%@ include file="/WEB-INF/views/include/head.jsp" %><title>应用管理</title></head>
<body>
<h3>应用管理</h3>
<form onsubmit="load({keyWord: JSON.stringify(cc.form(this))});return false;">
    名称 <input name="applicationName"> 编码 <input name="applicationCode"> <button>查询</button>
    <a href="${url}/null">新增</a>
</form>
<table id="apps"></table>
<form onsubmit="location.href = '${url}/' + this.id.value;return false;">修改：应用ID <input name="id"> <button>打开</button></form>
<form onsubmit="cc.postBody('${url}/delete', this.ids.value, function (t) { cc.show(t); load({}); });return false;">
    删除ID（逗号分隔） <input name="ids"> <button>删除</button>
</form>
<form onsubmit="cc.postBody('${url}/initMenus', this.id.value, cc.show);return false;">
    初始化菜单：应用ID <input name="id"> <button>初始化</button>
</form>
<pre id="result"></pre>
<script>
function load(param) { cc.get('${url}/allSysApps', Object.assign({page: 1, rows: 20}, param), function (r) { cc.table('apps', r.rows); }); }
load({});
</script>
</body></html>
