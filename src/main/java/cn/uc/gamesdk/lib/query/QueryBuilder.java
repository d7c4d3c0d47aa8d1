/*
 * A fluent query API whose methods do no work: the chaining calls return the same builder, the
 * counts are zero, and fetch returns null.
 */
package cn.uc.gamesdk.lib.query;

import java.util.Collection;

public class QueryBuilder<T> {

	public QueryBuilder<T> where(String key, String value, Object select){
		return this;
	}
	
	public int addAll(Collection<T> data){
		return 0;
	}
	
	public int size(){
		return 0;
	}
	
	public QueryBuilder<T> reset(){
		return this;
	}
	
	public QueryBuilder<T> orderBy(String info){
		return this;
	}
	
	public Collection<T> fetch(int count){
		return null;
	}
}
