// Stand-in for the scanner SDK's Quadrilateral: where in the camera picture a barcode lies. The
// app only passes it on, so it has no members.
package com.belritra.recognition;

public class Quadrilateral {
}
