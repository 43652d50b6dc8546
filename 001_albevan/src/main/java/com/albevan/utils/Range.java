/*
 * Mutable holder for two values of one type, either of which may be null.
 */
package com.albevan.utils;

public class Range<TType> {

    private TType _a;
    private TType _b;
    
    public Range()
    {
      _a = null;
      _b = null;
    }
    
    public Range(TType a, TType b)
    {
      this._a = a;
      this._b = b;
    }

    public TType getA() {
      return _a;
    }

    public void setA(TType a) {
      this._a = a;
    }

    public TType getB() {
      return _b;
    }

    public void setB(TType b) {
      this._b = b;
    }
    
    /**
     * True only when both ends are set; no order between them is checked.
     */
    public boolean areOperandsValid()
    {
      return (getA() != null && getB() != null);
    }
  }
