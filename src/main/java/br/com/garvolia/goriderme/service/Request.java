/*
 * Retrofit interface for a single GET call that returns a NewCep for the given cep.
 */
package br.com.garvolia.goriderme.service;

import br.com.garvolia.goriderme.models.NewCep;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface Request {
    @GET("v1/cep/{cep}")
    Call<NewCep> getCepPostMon(@Path("cep") String cep);

}
