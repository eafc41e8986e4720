/*
 * Reads the control center deploy options XML file, collecting the EJB server host, the EJB server
 * name, and a map from connection names to runtime data sources. All parsing happens in the public
 * constructor; the getters only return what it collected. The file is wrapped so that an XML
 * declaration and a DOCTYPE naming the DTD under the home directory come before its content, and a
 * validating SAX parser reads it. Each element's text is gathered into a shared buffer that is
 * cleared at every element start, and is stored into a field when the element ends. For Oracle
 * databases the SAX parser factory system property is switched while parsing and the earlier
 * system properties are put back afterwards.
 */
package com.torrovo.nxj.controlcenter.ejb;

import com.torrovo.util.DocTypeFilterReader;

import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Properties;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.AttributeList;
import org.xml.sax.HandlerBase;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * SAX callback handler to parse the unify-nxj-control-center-deploy-options.xml
 * file.
 * 
 */

public class NxjCCDeployOptionsParser extends HandlerBase {
    /**
     * Cleared at each element start, so at the end of a leaf element it holds exactly that
     * element's text.
     */
    StringBuffer accumulator = new StringBuffer();

    String host;

    String ejbServer;

    String connectionName;

    String dataSource;

    /**
     * Keyed by connection name; a later mapping with the same name replaces an earlier one, and a
     * mapping without a connection-name is stored under a null key.
     */
    HashMap connMap = new HashMap();

    /**
     * Private, so an instance can only be obtained by parsing a file.
     */
    private NxjCCDeployOptionsParser() {
    }

    public NxjCCDeployOptionsParser(String homeDir, String fileName,
            String databaseType) throws IOException, SAXException,
            ParserConfigurationException {

        Properties sysProps = null;
        try {
            if ("Oracle".equals(databaseType)) {
                // use the Xerces SAX parser for Oracle; the previous
                // system properties are restored afterwards.
                sysProps = (Properties) System.getProperties().clone();
                System.setProperty("javax.xml.parsers.SAXParserFactory",
                        "org.apache.xerces.jaxp.SAXParserFactoryImpl");
            }

            // The factory implementation is chosen from the system property at this call, so the
            // Oracle override must already be in place.
            SAXParserFactory factory = SAXParserFactory.newInstance();

            // Validation needs a DTD, which is why the DOCTYPE is prepended to the file content.
            factory.setValidating(true);

            SAXParser parser = factory.newSAXParser();

            String docTypeFix = this.getDocTypeToPrepend(homeDir);

            FileReader in = new FileReader(fileName);

            DocTypeFilterReader dtFilter = new DocTypeFilterReader(in,
                    docTypeFix, 8096);

            InputSource is = new InputSource(dtFilter);
            // Gives the parser a base for relative URIs and a location to report in errors, since
            // the reader alone has none.
            is.setSystemId(fileName);

            try {
                parser.parse(is, this);
            } finally {
                // Closes the file reader even when parsing fails.
                in.close();
            }
        } finally {
            if (sysProps != null) {
                System.setProperties(sysProps);
            }
        }
    }

    public void characters(char[] ch, int start, int length) {
        accumulator.append(ch, start, length);
    }

    public void startElement(String name, AttributeList atts) {
        accumulator.setLength(0);
    }

    public void endElement(String name) {

        if (name.equals("ejb-server-host")) {
            host = accumulator.toString().trim();
        } else if (name.equals("ejb-server-name")) {
            ejbServer = accumulator.toString().trim();
        } else if (name.equals("connection-name")) {
            connectionName = accumulator.toString().trim();
        } else if (name.equals("runtime-data-source")) {
            dataSource = accumulator.toString().trim();
        } else if (name.equals("data-source-mapping")) {
            // For a mapping with connection-name A and runtime-data-source B this stores A to B;
            // both fields are then cleared, so a later mapping that lacks one child stores null
            // rather than a value left over from this one.
            connMap.put(connectionName, dataSource);
            connectionName = null;
            dataSource = null;
        } else if (name.equals("unify-nxj-control-center-deploy-options")) {
            // do nothing
        }
    }

    /**
     * Warnings and recoverable errors are only printed, so validation problems do not stop
     * parsing.
     */
    public void warning(SAXParseException e) {
        System.err.println("WARNING: line " + e.getLineNumber() + ": "
                + e.getMessage());
    }

    public void error(SAXParseException e) {
        System.err.println("ERROR: line " + e.getLineNumber() + ": "
                + e.getMessage());
    }

    public void fatalError(SAXParseException e) throws SAXException {
        System.err.println("FATAL: line " + e.getLineNumber() + ": "
                + e.getMessage());
        // Rethrowing makes a fatal error propagate out of the constructor.
        throw (e);
    }

    public String getEjbServerHost() {
        return host;
    }

    public String getEjbServer() {
        return ejbServer;
    }

    /**
     * Returns the map itself, so changes made by the caller are seen by later callers.
     */
    public HashMap getDataSourceConnectionMap() {
        return connMap;
    }

    /**
     * This method gets a document type string that must be prepended to the
     * application deployment options data to make it a legal XML document
     * containing the NXJ Control Center Deployment Options Document Type. The
     * appropriate DTD version in the HOME_DIR/lib/dtd directory is used.
     * 
     * @param homeDir
     *            The home directory of NXJ Control Center Runtime
     * @return The document type string
     */
    private String getDocTypeToPrepend(String homeDir) {
        // For a home directory of /opt/cc the result is the XML declaration followed by a DOCTYPE
        // whose SYSTEM identifier is /opt/cc/lib/dtd/nxj-cc-deploy-options.dtd, each on its own
        // line.
        StringBuffer docTypeString = new StringBuffer();
        docTypeString.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        docTypeString.append("\n");
        docTypeString.append("<!DOCTYPE unify-nxj-control-center-deploy-options ");
        docTypeString.append("SYSTEM '");
        docTypeString.append(homeDir);
        docTypeString.append("/lib/dtd/nxj-cc-deploy-options.dtd'>");
        docTypeString.append("\n");
        return docTypeString.toString();
    }

}
