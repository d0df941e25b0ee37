<?xml version="1.0" encoding="ISO-8859-1"?>
<!-- Resource Allocation Report: turns the <ResourceReport> document built by the report code into an HTML page.
     The report code copies style.css into the style element below. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
<xsl:output method="html" encoding="US-ASCII" indent="yes"/>

<xsl:template match="/ResourceReport">
<html>
<head>
<title>Resource Allocation Report - <xsl:value-of select="pName"/></title>
<style>
</style>
</head>
<body>
<div id="report">
<h3><a name="head"></a>Resource Allocation Report</h3>
<p class="sub">Project: <b><xsl:value-of select="pName"/></b> - Date: <xsl:value-of select="Date"/></p>
<xsl:choose>
<xsl:when test="data &gt; 0">
<p>Share of the planned working hours that each person contributes to the project.</p>
<img src="{imagepath}" width="400" height="300" alt="Resource allocation chart"/>
</xsl:when>
<xsl:otherwise><p class="none">There are no allocated resources to report on.</p></xsl:otherwise>
</xsl:choose>
<h6>Created with VelraNex.</h6>
</div>
</body>
</html>
</xsl:template>
</xsl:stylesheet>
