/*
 * Pair of ints that can be set together or swapped in place.
 */
package com.gardator.gleng;

class TwoVar
{
    public
    int v0, v1;
    
    void set (int n0, int n1) {
            v0 = n0;
            v1 = n1;
    }

    void swap() {
            int t;
            t = v0; v0 = v1; v1 = t;
    }
    
	
};
