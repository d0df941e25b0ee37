<?xml version="1.0" encoding="ISO-8859-1"?>
<!-- Tasks Report: turns the <TaskReport> document built by the report code into an HTML page.
     The report code copies style.css into the style element below. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
<xsl:output method="html" encoding="US-ASCII" indent="yes"/>

<xsl:template match="/TaskReport">
<html>
<head>
<title>Tasks Report - <xsl:value-of select="pName"/></title>
<style>
</style>
</head>
<body>
<div id="report">
<h3><a name="head"></a>Tasks Report</h3>
<p class="sub">Project: <b><xsl:value-of select="pName"/></b> - Date: <xsl:value-of select="Date"/></p>
<xsl:for-each select="NewLevel">
<xsl:choose>
<xsl:when test="linkname"><a name="{linkto}"></a><h5><xsl:value-of select="normalize-space(linkname)"/></h5></xsl:when>
<xsl:otherwise><h5>Project Top Level</h5></xsl:otherwise>
</xsl:choose>
<xsl:choose>
<xsl:when test="TR">
<table>
<tr><th>ID</th><th>Task</th><th>Priority</th><th>Risk</th><th>% Done</th><th>Start</th><th>Finish</th><th>Duration (days)</th><th>Planned Cost</th><th>Actual Cost</th><th>Lead</th><th>Lag</th><th>Accrue At</th><th>Status</th></tr>
<xsl:for-each select="TR">
<tr><xsl:if test="position() mod 2 = 0"><xsl:attribute name="class">grayrow</xsl:attribute></xsl:if>
<td class="num"><xsl:choose><xsl:when test="Subproject = 'yes'"><b><xsl:value-of select="ID"/></b></xsl:when><xsl:otherwise><xsl:value-of select="ID"/></xsl:otherwise></xsl:choose></td>
<td><xsl:choose><xsl:when test="FileLink != 'none'"><a href="#{FileLink}"><xsl:value-of select="Name"/></a></xsl:when><xsl:otherwise><xsl:value-of select="Name"/></xsl:otherwise></xsl:choose></td>
<td class="num"><xsl:value-of select="Pri"/></td>
<td class="num"><xsl:value-of select="Risk"/></td>
<td class="num"><xsl:value-of select="Done"/></td>
<td><xsl:value-of select="Start"/></td>
<td><xsl:value-of select="Finish"/></td>
<td class="num"><xsl:value-of select="Dur"/></td>
<td class="num"><xsl:value-of select="Money"/><xsl:value-of select="PCost"/></td>
<td class="num"><xsl:value-of select="Money"/><xsl:value-of select="ACost"/></td>
<td class="num"><xsl:value-of select="Lead"/></td>
<td class="num"><xsl:value-of select="Lag"/></td>
<td><xsl:value-of select="Acc"/></td>
<td><span class="{Status}"><xsl:value-of select="Status"/></span></td>
</tr>
</xsl:for-each>
</table>
</xsl:when>
<xsl:otherwise><p class="none">No tasks at this level.</p></xsl:otherwise>
</xsl:choose>
<xsl:if test="linkname"><a href="#head">Top</a></xsl:if>
</xsl:for-each>
<p><b>Tasks: <xsl:value-of select="Ntasks"/></b></p>
<h6>Created with VelraNex.</h6>
</div>
</body>
</html>
</xsl:template>
</xsl:stylesheet>
