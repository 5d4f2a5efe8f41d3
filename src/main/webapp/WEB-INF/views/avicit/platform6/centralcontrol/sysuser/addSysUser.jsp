<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<!DOCTYPE html>
<html><head><%@ include file="/WEB-INF/views/include/head.jsp" %><title>${empty sysUser.id ? '新增用户' : '编辑用户'}</title></head>
<body>
<h3>${empty sysUser.id ? '新增用户' : '编辑用户'}</h3>
<form id="user" onsubmit="save(this);return false;">
    <input type="hidden" name="id" value="${userId}">
    <c:if test="${empty sysUser.id}"><input type="hidden" name="deptId" value="${deptId}">所属部门：${deptName}<br></c:if>
    登录名 <input name="loginName" value="${sysUser.loginName}" onchange="check('checkLoginName', this.value)">
    姓名 <input name="name" value="${sysUser.name}">
    用户编码 <input name="no" value="${sysUser.no}" onchange="check('checkUserCode', this.value)">
    统一集团编码 <input name="unitCode" value="${sysUser.unitCode}" onchange="check('checkUnitCode', this.value)"><br>
    性别 <select name="sex"><c:forEach items="${sex}" var="o"><option value="${o.lookupCode}" ${o.lookupCode == defsex ? 'selected' : ''}>${o.lookupName}</option></c:forEach></select>
    出生日期 <input name="birthday" type="date" value="<fmt:formatDate value="${birthday}" pattern="yyyy-MM-dd"/>">
    民族 <select name="nation"><option></option><c:forEach items="${nation}" var="o"><option value="${o.lookupCode}" ${o.lookupCode == defnation ? 'selected' : ''}>${o.lookupName}</option></c:forEach></select>
    政治面貌 <select name="polity"><option></option><c:forEach items="${political}" var="o"><option value="${o.lookupCode}" ${o.lookupCode == defpolitical ? 'selected' : ''}>${o.lookupName}</option></c:forEach></select>
    学位 <select name="degree"><option></option><c:forEach items="${degree}" var="o"><option value="${o.lookupCode}" ${o.lookupCode == defdegree ? 'selected' : ''}>${o.lookupName}</option></c:forEach></select><br>
    密级 <select name="secretLevel" ${isNotSaveManager ? 'disabled' : ''}><c:forEach items="${secret}" var="o"><option value="${o.lookupCode}" ${o.lookupCode == defsecretLevel ? 'selected' : ''}>${o.lookupName}</option></c:forEach></select><c:if test="${isNotSaveManager}"><input type="hidden" name="secretLevel" value="${defsecretLevel}"></c:if>
    用户类型 <select name="type"><c:forEach items="${uType}" var="o"><option value="${o.lookupCode}" ${o.lookupCode == defType ? 'selected' : ''}>${o.lookupName}</option></c:forEach></select>
    状态 <select name="status"><c:forEach items="${status}" var="o"><option value="${o.lookupCode}" ${o.lookupCode == defstatus ? 'selected' : ''}>${o.lookupName}</option></c:forEach></select>
    是否管理员 <select name="isManager"><c:forEach items="${isManager}" var="o"><option value="${o.lookupCode}" ${o.lookupCode == defisManager ? 'selected' : ''}>${o.lookupName}</option></c:forEach></select>
    语言 <select name="languageCode"><c:forEach items="${language}" var="o"><option value="${o.languageCode}" ${o.languageCode == deflanguageCode ? 'selected' : ''}>${o.languageName}</option></c:forEach></select><br>
    邮箱 <input name="email" value="${sysUser.email}"> 手机 <input name="mobile" value="${sysUser.mobile}"> 办公电话 <input name="officeTel" value="${sysUser.officeTel}">
    备注 <input name="remark" value="${sysUser.remark}"> <button>保存</button>
</form>
<h4>头像与签名</h4>
<form method="post" enctype="multipart/form-data" action="platform/cc/sysuserphoto/upload/headerphoto?userId=${userId}" target="photo">
    头像 <input type="file" name="sysUserPhoto"> <button>上传</button> <img src="platform/cc/sysuserphoto/upload/headerphoto?sysUserId=${userId}" height="60">
</form>
<form method="post" enctype="multipart/form-data" action="platform/cc/sysuserphoto/upload/signphoto?userId=${userId}" target="photo">
    签名 <input type="file" name="sysUserSign"> <button>上传</button> <img src="platform/cc/sysuserphoto/upload/signphoto?sysUserId=${userId}" height="60">
</form>
<iframe name="photo" style="display:none"></iframe>
<a href="platform/cc/sysuser/sysuserinfo">返回用户管理</a>
<pre id="result"></pre>
<script>
var editing = ${empty sysUser.id ? 'false' : 'true'};
function check(handler, value) {
    cc.get('platform/cc/sysuser/' + handler, {value: value, sysUserId: editing ? '${userId}' : ''}, function (r) { cc.show(r.result ? '可用' : r.msg); });
}
function save(f) { cc.post('platform/cc/sysuser/toSaveUser/' + (editing ? 2 : 1), {datas: JSON.stringify(cc.form(f))}); }
</script>
</body></html>
