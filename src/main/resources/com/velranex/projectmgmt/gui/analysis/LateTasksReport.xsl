<?xml version="1.0" encoding="ISO-8859-1"?>
<!-- Late Tasks Report: turns the <LTReport> document built by the report code into an HTML page.
     The report code copies style.css into the style element below. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
<xsl:output method="html" encoding="US-ASCII" indent="yes"/>

<xsl:template match="/LTReport">
<html>
<head>
<title>Late Tasks Report - <xsl:value-of select="pName"/></title>
<style>
</style>
</head>
<body>
<div id="report">
<h3><a name="head"></a>Late Tasks Report</h3>
<p class="sub">Project: <b><xsl:value-of select="pName"/></b> - Date: <xsl:value-of select="Date"/></p>
<p>Tasks that should have started or finished by today, with the tasks that follow them.</p>
<xsl:for-each select="NewLevel">
<xsl:choose>
<xsl:when test="linkname"><a name="{linkto}"></a><h5><xsl:value-of select="normalize-space(linkname)"/></h5></xsl:when>
<xsl:otherwise><h5>Project Top Level</h5></xsl:otherwise>
</xsl:choose>
<xsl:choose>
<xsl:when test="LT">
<table>
<tr><th>ID</th><th>Task</th><th>% Complete</th><th>Planned Start</th><th>Planned Finish</th><th>Actual Start</th><th>Actual Finish</th><th>Successors</th></tr>
<xsl:for-each select="LT">
<tr><xsl:if test="position() mod 2 = 0"><xsl:attribute name="class">grayrow</xsl:attribute></xsl:if>
<td class="num"><xsl:choose><xsl:when test="Subproject = 'yes'"><b><xsl:value-of select="ID"/></b></xsl:when><xsl:otherwise><xsl:value-of select="ID"/></xsl:otherwise></xsl:choose></td>
<td><xsl:choose><xsl:when test="FileLink != 'none'"><a href="#{FileLink}"><xsl:value-of select="Name"/></a></xsl:when><xsl:otherwise><xsl:value-of select="Name"/></xsl:otherwise></xsl:choose></td>
<td class="num"><xsl:value-of select="Completed"/></td>
<td><xsl:value-of select="PStartDate"/></td>
<td><xsl:value-of select="PEndDate"/></td>
<td><xsl:value-of select="AStartDate"/></td>
<td><xsl:value-of select="AEndDate"/></td>
<td><xsl:for-each select="NT"><xsl:value-of select="Successor"/><br/></xsl:for-each></td>
</tr>
</xsl:for-each>
</table>
</xsl:when>
<xsl:otherwise><p class="none">No late tasks at this level.</p></xsl:otherwise>
</xsl:choose>
<xsl:if test="linkname"><a href="#head">Top</a></xsl:if>
</xsl:for-each>
<p><b>Late tasks: <xsl:value-of select="ltasks"/></b></p>
<h6>Created with VelraNex.</h6>
</div>
</body>
</html>
</xsl:template>
</xsl:stylesheet>
