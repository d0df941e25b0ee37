package com.velranex.projectmgmt.util;

import java.beans.ExceptionListener;
import java.beans.XMLDecoder;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.Stack;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * An XMLDecoder for a project as the program's XMLEncoder writes it (project
 * files and VelraNex Central replies). XMLDecoder makes whatever object and
 * calls whatever method the document names, so the document is first checked
 * to hold only what the encoder writes for a project: its elements, the
 * project's classes and the encoder's methods. A document that holds anything
 * else, or is no XML, is read as a document that holds no object, so
 * readObject throws as it does for a file that holds no project.
 */
public class SafeXMLDecoder extends XMLDecoder {

	private static final String NO_OBJECT = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><java/>";

	// the classes of a project and of its bean properties
	private static final Set CLASSES = new HashSet(Arrays.asList(new String[] {
		"com.velranex.projectmgmt.model.Assignment",
		"com.velranex.projectmgmt.model.ProjectCalendar",
		"com.velranex.projectmgmt.model.ProjectFSImpl",
		"com.velranex.projectmgmt.model.ProjectGroupMetadata",
		"com.velranex.projectmgmt.model.ProjectMetadata",
		"com.velranex.projectmgmt.model.ProjectVersionMetadata",
		"com.velranex.projectmgmt.model.Resource",
		"com.velranex.projectmgmt.taskmanager.Annotation",
		"com.velranex.projectmgmt.taskmanager.Task",
		"com.velranex.projectmgmt.taskmanager.TaskDuration",
		"com.velranex.projectmgmt.taskmanager.TaskManager",
		"com.velranex.projectmgmt.gui.apps.pert.PertTask",
		"java.awt.Point",
		"java.awt.Rectangle",
		"java.util.ArrayList",
		"java.util.Date",
		"java.util.HashMap",
		"java.util.Hashtable",
		"java.util.Vector"}));

	// the classes whose public fields the encoder sets with getField and set
	private static final Set FIELD_CLASSES = new HashSet(Arrays.asList(new String[] {
		"java.awt.Point",
		"java.awt.Rectangle"}));

	// the methods the encoder calls on lists and maps; boolean getters (isX) are also allowed
	private static final Set METHODS = new HashSet(Arrays.asList(new String[] {
		"add", "get", "put", "remove", "set"}));

	private static final Set VALUES = new HashSet(Arrays.asList(new String[] {
		"string", "int", "long", "float", "double", "boolean", "char", "byte", "short", "null"}));

	public SafeXMLDecoder(InputStream in) {
		super(check(in));
	}

	public SafeXMLDecoder(InputStream in, Object owner, ExceptionListener exceptionListener) {
		super(check(in), owner, exceptionListener);
	}

	/**
	 * Reads the stream to its end and closes it.
	 *
	 * @return the document read, if it holds only what the program's encoder
	 * writes for a project, else a document that holds no object
	 */
	static InputStream check(InputStream in) {
		byte[] doc;
		try {
			doc = in.readAllBytes();
			SAXParserFactory f = SAXParserFactory.newInstance();
			f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			f.newSAXParser().parse(new ByteArrayInputStream(doc), new DefaultHandler() {
				// for each open element: true if it is a getField call
				Stack open = new Stack();

				public void startElement(String uri, String localName, String name, Attributes attrs)
						throws SAXException {
					boolean getField = false;
					if (!open.isEmpty() && ((Boolean) open.peek()).booleanValue()
							&& !name.equals("string")
							&& !(name.equals("void") && attrs.getLength() == 1 && "set".equals(attrs.getValue("method")))) {
						throw new SAXException("not a field value: " + name);
					}
					for (int i = 0; i < attrs.getLength(); i++) {
						String a = attrs.getQName(i);
						String v = attrs.getValue(i);
						if (name.equals("java") && (a.equals("version")
								|| a.equals("class") && v.equals("java.beans.XMLDecoder"))) {
							continue;
						}
						if ((name.equals("object") || name.equals("void"))
								&& (a.equals("id") || a.equals("idref"))) {
							continue;
						}
						if (name.equals("object") && a.equals("class") && CLASSES.contains(v)) {
							continue;
						}
						if (name.equals("void") && (a.equals("property") && !v.equals("class")
								|| a.equals("index"))) {
							continue;
						}
						if (name.equals("void") && a.equals("method")
								&& (METHODS.contains(v) || v.matches("is[A-Z]\\w*"))) {
							continue;
						}
						if (name.equals("void") && a.equals("method") && v.equals("getField")
								&& FIELD_CLASSES.contains(attrs.getValue("class"))) {
							getField = true;
							continue;
						}
						if (name.equals("void") && a.equals("class")
								&& "getField".equals(attrs.getValue("method"))) {
							continue;
						}
						if (name.equals("char") && a.equals("code")) {
							continue;
						}
						throw new SAXException("not allowed: " + name + " " + a + "=" + v);
					}
					if (!name.equals("java") && !name.equals("object") && !name.equals("void")
							&& !VALUES.contains(name)) {
						throw new SAXException("not allowed: " + name);
					}
					// an object or void naming neither class, target nor member makes one of its context
					if (name.equals("object") && attrs.getValue("class") == null && attrs.getValue("idref") == null
							|| name.equals("void") && attrs.getValue("property") == null && attrs.getValue("method") == null
								&& attrs.getValue("index") == null && attrs.getValue("idref") == null) {
						throw new SAXException("no class or member: " + name);
					}
					open.push(Boolean.valueOf(getField));
				}

				public void endElement(String uri, String localName, String name) {
					open.pop();
				}
			});
		}
		catch (Exception e) {
			doc = NO_OBJECT.getBytes();
		}
		finally {
			try {
				in.close();
			}
			catch (IOException e) {
			}
		}
		return new ByteArrayInputStream(doc);
	}
}
