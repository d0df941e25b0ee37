<?xml version="1.0" encoding="ISO-8859-1"?>
<!-- Task Assignments: turns the <TaskReport> document built by the report code into an HTML page.
     The report code copies style.css into the style element below. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
<xsl:output method="html" encoding="US-ASCII" indent="yes"/>

<xsl:template match="/TaskReport">
<html>
<head>
<title>Task Assignments - <xsl:value-of select="rName"/></title>
<style>
</style>
</head>
<body>
<div id="report">
<h3><a name="head"></a>Task Assignments</h3>
<p class="sub">Resource: <b><xsl:value-of select="rName"/></b> - Date: <xsl:value-of select="Date"/></p>
<xsl:choose>
<xsl:when test="TR">
<table>
<tr><th>ID</th><th>Task</th><th>Priority</th><th>Risk</th><th>% Done</th><th>Start</th><th>Finish</th><th>Duration</th><th>Planned Cost</th><th>Lead</th><th>Lag</th><th>Fixed Cost</th><th>Accrue At</th><th>Status</th></tr>
<xsl:for-each select="TR">
<tr><xsl:if test="position() mod 2 = 0"><xsl:attribute name="class">grayrow</xsl:attribute></xsl:if>
<td class="num"><xsl:value-of select="ID"/></td>
<td><xsl:value-of select="Name"/></td>
<td class="num"><xsl:value-of select="Pri"/></td>
<td class="num"><xsl:value-of select="Risk"/></td>
<td class="num"><xsl:value-of select="Done"/></td>
<td><xsl:value-of select="Start"/></td>
<td><xsl:value-of select="Finish"/></td>
<td><xsl:value-of select="Dur"/></td>
<td class="num"><xsl:value-of select="Money"/><xsl:value-of select="Cost"/></td>
<td class="num"><xsl:value-of select="Lead"/></td>
<td class="num"><xsl:value-of select="Lag"/></td>
<td class="num"><xsl:value-of select="Money"/><xsl:value-of select="FC"/></td>
<td><xsl:value-of select="Acc"/></td>
<td><span class="{Status}"><xsl:value-of select="Status"/></span></td>
</tr>
</xsl:for-each>
</table>
</xsl:when>
<xsl:otherwise><p class="none">No open tasks are assigned.</p></xsl:otherwise>
</xsl:choose>
<h6>Created with VelraNex.</h6>
</div>
</body>
</html>
</xsl:template>
</xsl:stylesheet>
