<#ftl output_format="HTML">
<#-- 可视化场景预览：显示场景名称与配置 -->
<#macro show v>
<#if v?is_hash_ex><ul><#list v as k, x><li>${k}: <@show v=(x!"")/></li></#list></ul>
<#elseif v?is_sequence><ol><#list v as x><li><@show v=(x!"")/></li></#list></ol>
<#elseif v?is_boolean || v?is_number>${v?c}
<#else>${v}</#if>
</#macro>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>${name!sceneId!""}</title>
</head>
<body>
<h1>${name!sceneId!""}</h1>
<p>${description!""}</p>
<p>标签：<#list tags![] as t>${t}<#sep>, </#list></p>
<p>类型：${type!""}　热度：${heat!0}</p>
<#if thumbnail??><p><img src="${thumbnail}" alt="缩略图"></p></#if>
<h2>场景配置</h2>
<@show v=(carto!"")/>
<p><a href="${contextPath!""}/api/scenes/v1/${owner!""}/${sceneId!""}">场景数据</a></p>
</body>
</html>
