/*
 * Maps one row of the FavoriteChannels table in ActiveAndroid, storing a channel's id, title and
 * thumbnail as text columns.
 */
package br.com.zenviza.contadordeinscritos.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "FavoriteChannels")
public class FavoriteChannel extends Model {

    @Column
    public String thumb;

    @Column
    public String channelId;

    @Column
    public String title;


}
