<?xml version="1.0" encoding="ISO-8859-1"?>
<!-- Project Cost Report: turns the <ProjectCostReport> document built by the report code into an HTML page.
     The report code copies style.css into the style element below. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
<xsl:output method="html" encoding="US-ASCII" indent="yes"/>

<xsl:template match="/ProjectCostReport">
<html>
<head>
<title>Project Cost Report - <xsl:value-of select="pName"/></title>
<style>
</style>
</head>
<body>
<div id="report">
<h3><a name="head"></a>Project Cost Report</h3>
<p class="sub">Project: <b><xsl:value-of select="pName"/></b> - Date: <xsl:value-of select="Date"/></p>
<xsl:for-each select="NewLevel">
<xsl:choose>
<xsl:when test="linkname"><a name="{linkto}"></a><h5><xsl:value-of select="normalize-space(linkname)"/></h5></xsl:when>
<xsl:otherwise><h5>Project Top Level</h5></xsl:otherwise>
</xsl:choose>
<xsl:choose>
<xsl:when test="TR">
<table>
<tr><th>ID</th><th>Task</th><th>Resources</th><th>Start</th><th>Finish</th><th>Duration (days)</th><th>Fixed Cost</th><th>Resource Cost</th><th>Total Cost</th></tr>
<xsl:for-each select="TR">
<tr><xsl:if test="position() mod 2 = 0"><xsl:attribute name="class">grayrow</xsl:attribute></xsl:if>
<td class="num"><xsl:choose><xsl:when test="Subproject = 'yes'"><b><xsl:value-of select="ID"/></b></xsl:when><xsl:otherwise><xsl:value-of select="ID"/></xsl:otherwise></xsl:choose></td>
<td><xsl:choose><xsl:when test="FileLink != 'none'"><a href="#{FileLink}"><xsl:value-of select="Name"/></a></xsl:when><xsl:otherwise><xsl:value-of select="Name"/></xsl:otherwise></xsl:choose></td>
<td><xsl:for-each select="OW"><xsl:value-of select="Owner"/><br/></xsl:for-each></td>
<td><xsl:value-of select="Start"/></td>
<td><xsl:value-of select="Finish"/></td>
<td class="num"><xsl:value-of select="Dur"/></td>
<td class="num"><xsl:value-of select="Money"/><xsl:value-of select="FCost"/></td>
<td class="num"><xsl:value-of select="Money"/><xsl:value-of select="RCost"/></td>
<td class="num"><xsl:value-of select="Money"/><xsl:value-of select="PCost"/></td>
</tr>
</xsl:for-each>
</table>
</xsl:when>
<xsl:otherwise><p class="none">No tasks at this level.</p></xsl:otherwise>
</xsl:choose>
<xsl:if test="linkto = 'none' and TotalTcost">
<table>
<tr><th>Project Totals</th><th>Fixed Cost</th><th>Resource Cost</th><th>Total Cost</th></tr>
<tr class="total"><td></td><td class="num"><xsl:value-of select="Money"/><xsl:value-of select="TotalFcost"/></td><td class="num"><xsl:value-of select="Money"/><xsl:value-of select="TotalRcost"/></td><td class="num"><xsl:value-of select="Money"/><xsl:value-of select="TotalTcost"/></td></tr>
</table>
</xsl:if>
<xsl:if test="linkname"><a href="#head">Top</a></xsl:if>
</xsl:for-each>
<p><b>Tasks: <xsl:value-of select="Ntasks"/></b></p>
<h6>Created with VelraNex.</h6>
</div>
</body>
</html>
</xsl:template>
</xsl:stylesheet>
