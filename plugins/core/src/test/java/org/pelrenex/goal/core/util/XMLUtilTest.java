/*
 * Checks that XMLUtil.elementsOfNodeList keeps only the element children of a parsed node list.
 */
package org.pelrenex.goal.core.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.StringReader;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

class XMLUtilTest {

	@Test
	void elementsOfNodeListSkipsTextAndComments() throws Exception {
		Element root = XMLUtil.open(new InputSource(new StringReader("<a> x <b/><!-- c --><d/> </a>"))).getDocumentElement();
		Element[] elms = XMLUtil.elementsOfNodeList(root.getChildNodes());
		// Only <b/> and <d/> remain of the five children, in document order.
		assertEquals(2, elms.length);
		assertEquals("d", elms[1].getNodeName());
	}

}
