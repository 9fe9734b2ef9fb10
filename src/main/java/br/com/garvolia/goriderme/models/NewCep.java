package br.com.garvolia.goriderme.models;

/**
 * The postal code service's answer, read by Gson from its JSON fields.
 */
public class NewCep {

    private String logradouro;
    private String bairro;
    private String cidade;
    private String estado;

    public String getLogradouro() {
        return logradouro;
    }

    public String getBairro() {
        return bairro;
    }

    public String getCidade() {
        return cidade;
    }

    public String getEstado() {
        return estado;
    }
}
