/*
 * Upper bead that uses the Pieces behaviour unchanged.
 */
package com.velterex.digitalabacus;

public class Pieces5 extends Pieces
{
}
