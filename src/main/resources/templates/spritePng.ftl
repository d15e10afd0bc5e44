<svg xmlns="http://www.w3.org/2000/svg" version="1.1" id="${name}" width="${width?c}" height="${height?c}" viewBox="0 0 ${width?c} ${height?c}">
<#-- 雪碧图：每个图标的路径按其在图中的位置绘制 -->
<#list icons as icon>
    <g id="${icon.className}" transform="translate(${icon.positionX?c},${icon.positionY?c})">
<#list icon.paths as d>
        <path d="${d}"/>
</#list>
    </g>
</#list>
</svg>
