// Stand-in for the Universal Robots URCap API (no registry serves it): only the members this project calls or implements.
package com.ur.urcap.api.contribution;

/** Marks a program node service whose nodes the user cannot insert; only other nodes create them. */
public interface NonUserInsertable {
}
