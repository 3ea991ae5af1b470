<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:include href="pie.xsl"/>
	<xsl:output method="text"/>
	<xsl:template match="/">carpeta:<xsl:apply-templates select="lista/item"/></xsl:template>
</xsl:stylesheet>
