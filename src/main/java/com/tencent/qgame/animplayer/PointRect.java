/*
 * Immutable integer rectangle given by its x, y origin and w, h size, with value-based equality
 * and hashing over all four fields.
 */
package com.tencent.qgame.animplayer;

public final class PointRect {
   public final int x;
   public final int y;
   public final int w;
   public final int h;

   public PointRect(int x, int y, int w, int h) {
      this.x = x;
      this.y = y;
      this.w = w;
      this.h = h;
   }

   public final int getH() {
      return this.h;
   }

   public final int getW() {
      return this.w;
   }

   public final int getX() {
      return this.x;
   }

   public final int getY() {
      return this.y;
   }

   @Override
   public boolean equals(Object other) {
      if (this != other) {
         if (other instanceof PointRect) {
            PointRect that = (PointRect)other;
            // Two rectangles match only when all four coordinates agree; a reference-identical
            // argument returns true before this check.
            if (this.x == that.x && this.y == that.y && this.w == that.w && this.h == that.h) {
               return true;
            }
         }

         return false;
      } else {
         return true;
      }
   }

   @Override
   public int hashCode() {
      // Uses a polynomial with multiplier 31, so (1,2,3,4) gives ((1*31+2)*31+3)*31+4 = 31810. Int
      // overflow on large values wraps silently.
      return ((this.x * 31 + this.y) * 31 + this.w) * 31 + this.h;
   }

   @Override
   public String toString() {
      return "PointRect(x=" + this.x + ", y=" + this.y + ", w=" + this.w + ", h=" + this.h + ')';
   }
}
