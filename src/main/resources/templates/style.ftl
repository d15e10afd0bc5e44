<#-- 基础底图预览：显示名称与底图设置 -->
<#macro json v><#if v?is_hash>{<#list v as k, x>"${k?json_string?html}":<#if x??><@json x/><#else>null</#if><#sep>,</#list>}<#elseif v?is_enumerable>[<#list v as x><#if x??><@json x/><#else>null</#if><#sep>,</#list>]<#elseif v?is_number || v?is_boolean>${v?c}<#else>"${v?json_string?html}"</#if></#macro>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>${(name!styleId)?html}</title>
</head>
<body>
<h1>${(name!styleId)?html}</h1>
<p>${(description!"")?html}</p>
<table border="1">
<tr><th>基础底图标识</th><td>${styleId?html}</td></tr>
<tr><th>版本</th><td>${(version?c)!}</td></tr>
<tr><th>中心点</th><td><#if center??><@json center/></#if></td></tr>
<tr><th>缩放级别</th><td>${(zoom?c)!}</td></tr>
<tr><th>偏角</th><td>${(bearing?c)!}</td></tr>
<tr><th>倾角</th><td>${(pitch?c)!}</td></tr>
<tr><th>光源</th><td><pre><#if light??><@json light/></#if></pre></td></tr>
<tr><th>符号库</th><td>${(sprite!"")?html}</td></tr>
<tr><th>字体</th><td>${(glyphs!"")?html}</td></tr>
<tr><th>数据源</th><td><pre><#if sources??><@json sources/></#if></pre></td></tr>
<tr><th>过渡效果</th><td><pre><#if transition??><@json transition/></#if></pre></td></tr>
<tr><th>图层</th><td><pre><#if layers??><@json layers/></#if></pre></td></tr>
</table>
<p><a href="${contextPath!}/api/styles/v1/${owner?url('UTF-8')}/${styleId?url('UTF-8')}">JSON</a></p>
</body>
</html>
