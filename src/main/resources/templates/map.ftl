<#-- 专题地图预览：显示名称与地图设置 -->
<#macro json v><#if v?is_hash>{<#list v as k, x>"${k?json_string?html}":<#if x??><@json x/><#else>null</#if><#sep>,</#list>}<#elseif v?is_enumerable>[<#list v as x><#if x??><@json x/><#else>null</#if><#sep>,</#list>]<#elseif v?is_number || v?is_boolean>${v?c}<#else>"${v?json_string?html}"</#if></#macro>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>${(name!mapId)?html}</title>
</head>
<body>
<h1>${(name!mapId)?html}</h1>
<p>${(description!"")?html}</p>
<table border="1">
<tr><th>专题地图标识</th><td>${mapId?html}</td></tr>
<tr><th>中心点</th><td><#if center??><@json center/></#if></td></tr>
<tr><th>缩放级别</th><td>${(zoom?c)!}</td></tr>
<tr><th>偏角</th><td>${(bearing?c)!}</td></tr>
<tr><th>倾角</th><td>${(pitch?c)!}</td></tr>
<tr><th>基础底图</th><td><pre><#if basemap??><@json basemap/></#if></pre></td></tr>
<tr><th>图层</th><td><pre><#if layers??><@json layers/></#if></pre></td></tr>
</table>
<p><a href="${contextPath!}/api/maps/v1/${owner?url('UTF-8')}/${mapId?url('UTF-8')}">JSON</a></p>
</body>
</html>
