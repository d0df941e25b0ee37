<?xml version="1.0" encoding="ISO-8859-1"?>
<!-- Red Tasks Report: turns the <RedReport> document built by the report code into an HTML page.
     The report code copies style.css into the style element below. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
<xsl:output method="html" encoding="US-ASCII" indent="yes"/>

<xsl:template match="/RedReport">
<html>
<head>
<title>Red Tasks Report - <xsl:value-of select="pName"/></title>
<style>
</style>
</head>
<body>
<div id="report">
<h3><a name="head"></a>Red Tasks Report</h3>
<p class="sub">Project: <b><xsl:value-of select="pName"/></b> - Date: <xsl:value-of select="Date"/></p>
<xsl:for-each select="NewLevel">
<xsl:choose>
<xsl:when test="linkname"><a name="{linkto}"></a><h5><xsl:value-of select="normalize-space(linkname)"/></h5></xsl:when>
<xsl:otherwise><h5>Project Top Level</h5></xsl:otherwise>
</xsl:choose>
<xsl:choose>
<xsl:when test="Red">
<table>
<tr><th>ID</th><th>Task</th><th>Status</th><th>Risk</th><th>Priority</th><th>Start</th><th>Duration (days)</th><th>Finish</th><th>% Complete</th></tr>
<xsl:for-each select="Red">
<tr><xsl:if test="position() mod 2 = 0"><xsl:attribute name="class">grayrow</xsl:attribute></xsl:if>
<td class="num"><xsl:choose><xsl:when test="Subproject = 'yes'"><b><xsl:value-of select="ID"/></b></xsl:when><xsl:otherwise><xsl:value-of select="ID"/></xsl:otherwise></xsl:choose></td>
<td><xsl:choose><xsl:when test="FileLink != 'none'"><a href="#{FileLink}"><xsl:value-of select="Name"/></a></xsl:when><xsl:otherwise><xsl:value-of select="Name"/></xsl:otherwise></xsl:choose></td>
<td><span class="{Status}"><xsl:value-of select="Status"/></span></td>
<td class="num"><xsl:value-of select="RiskLevel"/></td>
<td class="num"><xsl:value-of select="Priority"/></td>
<td><xsl:value-of select="Start"/></td>
<td class="num"><xsl:value-of select="Duration"/></td>
<td><xsl:value-of select="Finish"/></td>
<td class="num"><xsl:value-of select="PerComp"/></td>
</tr>
</xsl:for-each>
</table>
</xsl:when>
<xsl:otherwise><p class="none">No task of this level has the status red.</p></xsl:otherwise>
</xsl:choose>
<xsl:if test="linkname"><a href="#head">Top</a></xsl:if>
</xsl:for-each>
<p><b>Red tasks: <xsl:value-of select="totalredtasks"/></b></p>
<h6>Created with VelraNex.</h6>
</div>
</body>
</html>
</xsl:template>
</xsl:stylesheet>
