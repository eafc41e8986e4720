/*
 * Empty serializable base type that fixes only its serialization version id.
 */
package com.torrovo.nxj.controlcenter.data;

import java.io.Serializable;

/**
 * Base access control object.
 */
public class AccessControl implements Serializable {
static final long serialVersionUID = 5735426867528693172L;

}
