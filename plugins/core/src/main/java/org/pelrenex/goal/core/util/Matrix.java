/*
 * Holds a rows-by-columns matrix over a semiring, with entries kept in an array created by
 * reflection for the element class. Products add the entry-wise ring products with the ring's
 * plus, pow reaches the n-th power by repeated squaring, and getIdentity and isIdentity use the
 * ring's one and zero. Equality compares sizes and then each entry, and the hash comes from the
 * text form.
 */
package org.pelrenex.goal.core.util;

import java.lang.reflect.Array;

public class Matrix<T> {
	
	private final int rows;
	
	private final int cols;
	
	private final Class<?> cls;
	
	private final T[][] values;
	
	private final Semiring<T> ring;
	
	public Matrix(Semiring<T> sr, int nr, int nc, Class<? extends T> cls){
		this.ring=sr;
		this.rows=nr;
		this.cols=nc;
		this.cls=cls;
		// The array starts with every entry null; this constructor fills none of them.
		this.values=(T[][]) Array.newInstance(cls, nr, nc);
	}
	
	public Matrix(Semiring<T> sr, int nr, int nc, T value){
		this.ring=sr;
		this.rows=nr;
		this.cols=nc;
		this.cls=value.getClass();
		this.values=(T[][]) Array.newInstance(cls, nr, nc);
		for(int r=0;r<this.rows;r++){
			for(int c=0;c<this.cols;c++){
				this.values[r][c]=value;
			}
		}
	}
	
	public Matrix(Semiring<T> sr, int nr, int nc, T[][] vals){
		this.ring=sr;
		this.rows=nr;
		this.cols=nc;
		// Only this constructor requires positive dimensions.
		if(this.rows<=0||this.cols<=0){
			throw new IllegalArgumentException("The number of rows and columns of a " +
					"matrix should be positive.");
		}
		if(vals.length!=nr){
			throw new IllegalArgumentException("The numbers of rows of this matrix " +
					"and the initial values are not the same.");	
		}
		if(vals[0].length!=nc){
			throw new IllegalArgumentException("The numbers of columns of this matrix " +
					"and the initial values are not the same.");	
		}
		// The element class is taken from the first entry, so vals[0][0] must not be null.
		this.cls=vals[0][0].getClass();
		this.values=(T[][]) Array.newInstance(cls, nr, nc);
		// Entries are copied one by one, so later changes to vals do not reach the matrix.
		for(int i=0;i<nr;i++){
			for(int j=0;j<nc;j++){
				this.values[i][j]=vals[i][j];
			}
		}
	}
	
	public int getRows(){
		return rows;
	}
	
	public int getColumns(){
		return cols;
	}
	
	public T getValue(int r, int c){
		return values[r][c];
	}
	
	public static <T>Matrix<T> getIdentity(Semiring<T> ring, int rows, int cols){
		T[][] values=(T[][]) Array.newInstance(ring.getElementType(), rows, cols);
		T one=ring.getOne();
		T zero=ring.getZero();
		for(int r=0;r<rows;r++){
			for(int c=0;c<cols;c++){
				if(r==c){
					values[r][c]=one;
				}else{
					values[r][c]=zero;
				}
			}
		}
		return new Matrix<T>(ring, rows, cols, values);
	}
	
	public boolean isIdentity(){
		T one=ring.getOne();
		T zero=ring.getZero();
		boolean id=true;
		for(int r=0;r<rows&&id;r++){
			for(int c=0;c<cols&&id;c++){
				// The loop conditions stop at the first entry that breaks the pattern of one on
				// the diagonal and zero elsewhere.
				id=(r==c&&values[r][c].equals(one))||(r!=c&&values[r][c].equals(zero));
			}
		}
		return id;
	}
	
	public boolean isEmpty(){
		T zero=ring.getZero();
		boolean empty=true;
		for(int r=0;r<rows&&empty;r++){
			for(int c=0;c<cols&&empty;c++){
				// True only when every entry equals the ring's zero.
				empty=values[r][c].equals(zero);
			}
		}
		return empty;
	}
	
	public Matrix<T> multiply(Matrix<T> m){
		if(this.cols!=m.getRows()){
			throw new IllegalArgumentException("The two matrices cannot be multiplied.");
		}
		// Built with this matrix's element class and the left operand's row count.
		T[][] vals=(T[][]) Array.newInstance(cls, this.rows, m.cols);
		for(int r=0;r<this.rows;r++){
			for(int c=0;c<m.cols;c++){
				vals[r][c]=multiply(this, m, r, c);
			}
		}
		return new Matrix<T>(ring, rows, m.cols, vals);
	}
	
	private T multiply(Matrix<T> m1, Matrix<T> m2, int r, int c){
		// v starts null and the first product is taken as it is, so the sum needs no ring zero to
		// start from.
		T v=null;
		for(int i=0;i<m1.cols;i++){
			T m=ring.multiply(m1.values[r][i], m2.values[i][c]);
			v=v==null?m:ring.plus(v, m);
		}
		return v;
	}
	
	public Matrix<T> pow(long n){
		if(n<0){
			throw new IllegalArgumentException("A non-negative integer is required for " +
					"calculating the power of a matrix.");
		}
		if(n==0){
			// The identity has this matrix's own dimensions.
			return Matrix.getIdentity(this.ring, this.rows, this.cols);
		}else if(n==1){
			// Returns this matrix itself, not a copy.
			return this;
		}else if(n%2==0){
			Matrix<T> m=pow(n/2);
			return m.multiply(m);
		}else{
			// For n = 5, pow(2) gives A squared, which is squared again and multiplied by A to
			// give A to the 5th.
			Matrix<T> m=pow(n/2);
			m=m.multiply(m).multiply(this);
			return m;
		}
	}
	
	public boolean equals(Object obj){
		if(obj instanceof Matrix<?>){
			Matrix<?> m=(Matrix<?>)obj;
			if(this.rows!=m.rows||this.cols!=m.cols){
				return false;
			}
			for(int r=0;r<this.rows;r++){
				for(int c=0;c<this.cols;c++){
					if(!this.values[r][c].equals(m.values[r][c])){
						return false;
					}
				}
			}
			return true;
		}
		return false;
	}
	
	public int hashCode(){
		// Matrices that are equal have equal entries and sizes, so their strings and hashes match.
		return toString().hashCode();
	}
	
	public String toString(){
		StringBuffer sb=new StringBuffer();
		for(int r=0;r<this.rows;r++){
			for(int c=0;c<this.cols;c++){
				sb.append(this.values[r][c]+" ");
			}
			sb.append("\n");
		}
		return sb.toString();
	}
}
