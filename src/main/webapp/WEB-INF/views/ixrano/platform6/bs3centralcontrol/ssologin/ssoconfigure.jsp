<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="saveUrl" value="platform/bs3h5SsoUpdate/saveorupdate/"/>
<%@ include file="/WEB-INF/views/ixrano/platform6/centralcontrol/ssologin/ssoconfigure.jsp" %>
