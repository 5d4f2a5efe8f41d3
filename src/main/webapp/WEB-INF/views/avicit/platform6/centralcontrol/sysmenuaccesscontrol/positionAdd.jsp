<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html><head><%@ include file="/WEB-INF/views/include/head.jsp" %><title>选择岗位</title></head>
<body>
<h3>选择岗位</h3>

<table id="rows"></table>
<form onsubmit="cc.postBody('platform/cc/sysaccesscontrol/insertComponentResourceAuth/P/' + this.comId.value + '/' + this.appId.value, JSON.stringify(this.ids.value.split(',')));return false;">
    岗位ID（逗号分隔） <input name="ids"> 授权给组件ID <input name="comId"> 应用ID <input name="appId" value="1"> <button>授权</button>
</form>
<form onsubmit="cc.get('platform/cc/sysaccesscontrol/getSysAccesscontrolData/P', {currentComId: this.comId.value, page: 1, rows: 50}, function (r) { cc.table('granted', r.rows); });return false;">
    组件ID <input name="comId"> <button>已授权的岗位</button>
</form>
<table id="granted"></table>
<form onsubmit="cc.postBody('platform/cc/sysaccesscontrol/deleteSysAccesscontrol', JSON.stringify(this.ids.value.split(',')));return false;">
    删除授权ID（逗号分隔） <input name="ids"> <button>删除</button>
</form>
<form onsubmit="cc.post('platform/cc/sysaccesscontrol/updateComponentResourceAuth', cc.form(this));return false;">
    更新授权ID（逗号分隔） <input name="ids"> 读 <input name="readStatus" value="1" size="3"> 写 <input name="writeStatus" value="0" size="3"> <button>更新</button>
</form>
<pre id="result"></pre>
<script>
cc.get('platform/cc/centralizedauthorization/getSysPosition', {type: 'position'}, function (r) { cc.table('rows', r.rows); });
</script>
</body></html>
