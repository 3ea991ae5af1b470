<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:include href="/xsl/pie.xsl"/>
	<xsl:output method="html"/>
	<xsl:template match="/"><p><xsl:apply-templates select="lista/item"/></p></xsl:template>
</xsl:stylesheet>
