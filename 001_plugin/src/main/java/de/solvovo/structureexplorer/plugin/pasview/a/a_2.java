package de.solvovo.structureexplorer.plugin.pasview.a;

import de.solvovo.structureexplorer.gui.StructureExplorerFrame;

import java.io.File;
import java.net.URLClassLoader;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The PAS view: a PAS-XML file as a tree to browse, a node per element labelled with its name, its
 * attributes and its text.
 */
public class a_2 extends JScrollPane {

	private StructureExplorerFrame frame;

	public a_2(URLClassLoader classLoader, StructureExplorerFrame frame) {
		this.frame = frame;
	}

	/**
	 * Reads the file and shows it. A file that can't be read or parsed gives an error message on
	 * the frame and false.
	 */
	public boolean a(String fileName) {
		try {
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(fileName)).getDocumentElement();
			setViewportView(new JTree(createNode(root)));
			return true;
		} catch (Exception exception) {
			JOptionPane.showMessageDialog(frame, "The PAS-XML file can't be read:\n" + exception.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			return false;
		}
	}

	private DefaultMutableTreeNode createNode(Element element) {
		DefaultMutableTreeNode node = new DefaultMutableTreeNode();
		StringBuffer label = new StringBuffer(element.getTagName());
		NamedNodeMap attributes = element.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++) {
			label.append(" ").append(attributes.item(i).getNodeName()).append("=\"").append(attributes.item(i).getNodeValue()).append("\"");
		}
		StringBuffer text = new StringBuffer();
		NodeList children = element.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			if (child instanceof Element) {
				node.add(createNode((Element) child));
			} else if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE) {
				text.append(child.getNodeValue().trim());
			}
		}
		if (text.length() > 0) {
			label.append(": ").append(text);
		}
		node.setUserObject(label.toString());
		return node;
	}
}
