// Stand-in for the Nuance NINA dialog Groundable: a concept's meaning grounder; the plain one keeps the meaning as recognised.
package com.nuance.nina.dialog;

public interface Groundable {
}
