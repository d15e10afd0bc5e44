<!DOCTYPE html>
<html lang="zh-CN">
<head>
    <meta charset="UTF-8">
    <title>${name!tilesetId}</title>
</head>
<body>
<h1>${name!tilesetId}</h1>
<table border="1" cellpadding="4">
    <tr><th>瓦片标识</th><td>${tilesetId}</td></tr>
    <tr><th>所属人</th><td>${owner}</td></tr>
    <tr><th>类型</th><td>${type!}</td></tr>
    <tr><th>描述</th><td>${description!}</td></tr>
    <tr><th>TileJSON</th><td>${contextPath!}/api/tilesets/v1/${owner}/${tilesetId}/tilejson</td></tr>
    <tr><th>瓦片地址</th><td>${contextPath!}/api/tilesets/v1/${owner}/${tilesetId}/{z}/{x}/{y}.{format}</td></tr>
</table>
</body>
</html>
