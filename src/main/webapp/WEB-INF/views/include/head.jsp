<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<meta charset="UTF-8">
<base href="${pageContext.request.contextPath}/">
<style>table{border-collapse:collapse}td,th{border:1px solid #999;padding:2px 6px}form{margin:6px 0}</style>
<script>
/* 管控台页面的公共脚本：取数据处理方法的JSON、提交表单、把行显示为表格 */
var cc = {
    get: function (url, params, done) {
        var q = params ? '?' + new URLSearchParams(params) : '';
        fetch(url + q, {credentials: 'same-origin'}).then(function (r) { return r.json(); }).then(done);
    },
    post: function (url, params, done) {
        fetch(url, {method: 'POST', credentials: 'same-origin', body: new URLSearchParams(params)})
            .then(function (r) { return r.text(); }).then(function (t) { (done || cc.show)(t); });
    },
    postBody: function (url, body, done) {
        fetch(url, {method: 'POST', credentials: 'same-origin', headers: {'Content-Type': 'application/json'}, body: body})
            .then(function (r) { return r.text(); }).then(function (t) { (done || cc.show)(t); });
    },
    show: function (text) { document.getElementById('result').textContent = text; },
    table: function (id, rows) {
        var el = document.getElementById(id), cols = [];
        (rows || []).forEach(function (r) { Object.keys(r).forEach(function (k) { if (cols.indexOf(k) < 0 && typeof r[k] !== 'object') cols.push(k); }); });
        var h = '<tr>' + cols.map(function (c) { return '<th>' + c + '</th>'; }).join('') + '</tr>';
        (rows || []).forEach(function (r) { h += '<tr>' + cols.map(function (c) { return '<td>' + (r[c] == null ? '' : r[c]) + '</td>'; }).join('') + '</tr>'; });
        el.innerHTML = h;
    },
    form: function (f) { return Object.fromEntries(new FormData(f)); }
};
</script>
